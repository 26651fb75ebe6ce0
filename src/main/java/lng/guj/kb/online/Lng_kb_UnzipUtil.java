/*
 * Walks the zip in order with one ZipInputStream, making a folder for each directory entry and
 * writing each file entry to location plus its entry name. Each read stops at the end of the
 * current entry, so copy gets one entry's bytes at a time. The stream is closed in finally even
 * when a read or write throws.
 */
package lng.guj.kb.online;

import bhav.bvn.sinhalesekeyboard.Lng_kb_KeypadUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts every entry of a zip file, with its contents, under a folder.
 */
public class Lng_kb_UnzipUtil {
	String zipFile;
	String location;

	public Lng_kb_UnzipUtil(String zipFile, String location) {
		this.zipFile = zipFile;
		this.location = location;
	}

	public void unzip() throws IOException {
		ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile));
		try {
			for (ZipEntry entry; (entry = zin.getNextEntry()) != null;) {
				File target = new File(location, entry.getName());
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				// Parents are made first because a file entry can arrive before, or without, its
				// directory entry.
				target.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(target);
				Lng_kb_KeypadUtils.copy(zin, out);
				out.close();
			}
		} finally {
			zin.close();
		}
	}
}
