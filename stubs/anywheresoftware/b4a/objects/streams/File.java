// Replacement for the runtime's File: a (dir, name) pair is new java.io.File(dir, name).
package anywheresoftware.b4a.objects.streams;

import anywheresoftware.b4a.objects.collections.Map;
import java.io.IOException;
import java.nio.file.Files;

public class File {
	private static java.io.File f(String dir, String name) { return new java.io.File(dir, name); }

	public static String Combine(String dir, String name) { return f(dir, name).getPath(); }

	public static void MakeDir(String dir, String name) { f(dir, name).mkdirs(); }

	public static String getDirApp() { return System.getProperty("user.dir"); }

	public static boolean Exists(String dir, String name) { return f(dir, name).exists(); }

	public static String ReadString(String dir, String name) throws IOException { return Files.readString(f(dir, name).toPath()); }

	/**
	 * Splits each line at its first '=' and handles no escapes or comment lines, unlike the
	 * library's ReadMap, which reads the properties-file format.
	 */
	public static Map ReadMap(String dir, String name) throws IOException {
		Map m = new Map();
		for (String line : ReadString(dir, name).split("\n")) {
			int i = line.indexOf('=');
			if (i > 0) m.put(line.substring(0, i), line.substring(i + 1));
		}
		return m;
	}

	public static void WriteMap(String dir, String name, Map map) throws IOException {
		StringBuilder sb = new StringBuilder();
		map.forEach((k, v) -> sb.append(k).append('=').append(v).append('\n'));
		Files.writeString(f(dir, name).toPath(), sb);
	}

	public static String GetFileParent(String path) {
		String p = new java.io.File(path).getParent();
		return p == null ? "" : p;
	}

	public static String GetName(String path) { return new java.io.File(path).getName(); }

	public static boolean Delete(String dir, String name) { return f(dir, name).delete(); }

	public static String GetUri(String dir, String name) { return f(dir, name).toURI().toString(); }

	public static long Size(String dir, String name) { return f(dir, name).length(); }
}
