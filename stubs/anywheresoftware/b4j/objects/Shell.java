// Replacement for the runtime's Shell: runs a process in the background and raises its output events;
// that output is not handed to processcompleted again.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import java.io.*;
import java.util.*;

public class Shell {
	private String event;
	private final ArrayList<String> command = new ArrayList<>();

	public void InitializeDoNotHandleQuotes(String event, String executable, List args) {
		this.event = event;
		command.add(executable);
		for (Object a : args) command.add(String.valueOf(a));
	}

	/**
	 * The timeout is ignored here and the process runs until it exits, whereas the library's Shell
	 * stops the process once the timeout passes.
	 */
	public void RunWithOutputEvents(BA ba, long timeout) {
		new Thread(() -> {
			try {
				Process p = new ProcessBuilder(command).start();
				Thread o = pump(ba, p.getInputStream(), "_stdout"), e = pump(ba, p.getErrorStream(), "_stderr");
				int code = p.waitFor();
				o.join();
				e.join();
				ba.raiseEvent(this, event + "_processcompleted", true, code, "", "");
			} catch (Exception e) {
				ba.raiseEvent(this, event + "_processcompleted", false, -1, "", e.toString());
			}
		}).start();
	}

	private Thread pump(BA ba, InputStream in, String sub) {
		Thread t = new Thread(() -> {
			byte[] b = new byte[8192];
			try {
				for (int n; (n = in.read(b)) > 0;) {
					ba.raiseEvent(this, event + sub, Arrays.copyOf(b, n), n);
				}
			} catch (IOException e) {
			}
		});
		t.start();
		return t;
	}
}
