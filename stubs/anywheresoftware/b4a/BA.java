// Replacement for the runtime's BA: finds main's subs by name and raises events into them.
package anywheresoftware.b4a;

import java.lang.reflect.*;
import java.util.HashMap;

public class BA {
	public final String packageName, className;
	private final HashMap<String, Method> subs = new HashMap<>();
	public Exception lastException;

	public BA(String packageName, String className) {
		this.packageName = packageName;
		this.className = className;
	}

	public void loadHtSubs(Class<?> c) {
		for (Method m : c.getDeclaredMethods())
			if (m.getName().startsWith("_") && Modifier.isStatic(m.getModifiers()))
				subs.put(m.getName().substring(1).toLowerCase(), m);
	}

	public Object raiseEvent(Object sender, String event, Object... params) {
		return raiseEvent2(sender, false, event, false, params);
	}

	/**
	 * The sender and allowDuringPause arguments go unused in this stub, unlike the runtime's BA,
	 * which stores the sender so the called sub can read it through the Sender keyword.
	 */
	public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissing, Object... params) {
		Method m = subs.get(event.toLowerCase());
		if (m == null) {
			if (throwErrorIfMissing) throw new RuntimeException("Sub not found: " + event);
			return null;
		}
		try {
			return m.invoke(null, params);
		} catch (InvocationTargetException e) {
			throw e.getCause() instanceof RuntimeException r ? r : new RuntimeException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public void setLastException(Exception e) { lastException = e; }

	public static void printException(Throwable e, boolean full) { e.printStackTrace(); }

	public static String ObjectToString(Object o) { return String.valueOf(o); }

	public static String NumberToString(long n) { return String.valueOf(n); }
}
