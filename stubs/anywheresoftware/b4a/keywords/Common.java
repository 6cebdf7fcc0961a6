// Replacement for the runtime's Common keywords that main calls.
package anywheresoftware.b4a.keywords;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.*;
import java.nio.charset.Charset;

public class Common {
	public static float density = 1;

	public static void setDensity(double dpi) { density = (float) (dpi / 96); }

	public static void Log(String s) { System.out.println(s); }

	public static void LogDebug(String s) { Log(s); }

	public static void LogError(String s) { System.err.println(s); }

	public static String GetSystemProperty(String key, String def) { return System.getProperty(key, def); }

	public static String GetEnvironmentVariable(String key, String def) {
		String v = System.getenv(key);
		return v == null ? def : v;
	}

	public static Exception LastException(BA ba) { return ba.lastException; }

	public static List ArrayToList(Object[] items) {
		List l = new List();
		java.util.Collections.addAll(l, items);
		return l;
	}

	public static Map createMap(Object[] pairs) {
		Map m = new Map();
		for (int i = 0; i < pairs.length; i += 2) m.put(pairs[i], pairs[i + 1]);
		return m;
	}

	public static String BytesToString(byte[] data, int start, int length, String charset) {
		return new String(data, start, length, Charset.forName(charset));
	}
}
