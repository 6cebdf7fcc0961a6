// Replacement for the archiver library: extracts the named entries of a zip, keeping their paths.
package flm.b4a.archiver;

import anywheresoftware.b4a.BA;
import java.io.*;
import java.nio.file.*;
import java.util.zip.*;

public class ArchiverForB4A {
	public int UnZipFiles(BA ba, String zipDir, String zipName, String destDir, String[] entries, String event) throws IOException {
		int count = 0;
		try (ZipFile zip = new ZipFile(new File(zipDir, zipName))) {
			for (String name : entries) {
				ZipEntry e = zip.getEntry(name);
				if (e == null) continue;
				File out = new File(destDir, name);
				out.getParentFile().mkdirs();
				Files.copy(zip.getInputStream(e), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
				count++;
			}
		}
		return count;
	}
}
