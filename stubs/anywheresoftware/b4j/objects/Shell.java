// Replacement for the runtime's Shell: runs a process in the background and raises its output events.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.*;

public class Shell {
	private String event;
	private final ArrayList<String> command = new ArrayList<>();

	public void InitializeDoNotHandleQuotes(String event, String executable, List args) {
		this.event = event;
		command.clear();
		command.add(executable);
		for (Object a : args) command.add(String.valueOf(a));
	}

	public void RunWithOutputEvents(BA ba, long timeout) {
		new Thread(() -> {
			StringBuilder out = new StringBuilder(), err = new StringBuilder();
			try {
				Process p = new ProcessBuilder(command).start();
				Thread o = pump(ba, p.getInputStream(), out, "_stdout"), e = pump(ba, p.getErrorStream(), err, "_stderr");
				int code = p.waitFor();
				o.join();
				e.join();
				ba.raiseEvent(this, event + "_processcompleted", true, code, out.toString(), err.toString());
			} catch (Exception e) {
				ba.raiseEvent(this, event + "_processcompleted", false, -1, out.toString(), e.toString());
			}
		}).start();
	}

	private Thread pump(BA ba, InputStream in, StringBuilder sb, String sub) {
		Thread t = new Thread(() -> {
			byte[] b = new byte[8192];
			try {
				for (int n; (n = in.read(b)) > 0;) {
					sb.append(new String(b, 0, n, StandardCharsets.UTF_8));
					ba.raiseEvent(this, event + sub, Arrays.copyOf(b, n), n);
				}
			} catch (IOException e) {
			}
		});
		t.start();
		return t;
	}
}
