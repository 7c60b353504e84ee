/*
 * Extracts a zip archive, given as a file path or an open stream, into a target directory,
 * creating the directory and any parent folders as needed. Each constructor does the whole job,
 * and both follow the same steps. They make the location end in a slash and read entries in order,
 * skipping those that resolve outside the target. Then they create directories or copy file bytes
 * through one 4028-byte buffer. Exceptions are logged and not rethrown, so a constructor returns
 * normally even when extraction stops partway.
 */
package com.drabevio.fsm;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUnZip {

	public FileUnZip(String zipFile, String location) throws IOException {
		String TAG = "Unzip";
		int BUFFER_SIZE = 4028;
		byte[] buffer = new byte[BUFFER_SIZE];
		try {
			if (!location.endsWith("/")) {
				location += "/";
			}
			File f = new File(location);
			if (!f.isDirectory()) {
				f.mkdirs();
			}
			// The trailing separator keeps a sibling such as /data/outx from passing a prefix test
			// against /data/out.
			String targetRoot = f.getCanonicalPath() + File.separator;
			ZipInputStream zin = new ZipInputStream(new BufferedInputStream(
					new FileInputStream(zipFile), BUFFER_SIZE));
			try {
				ZipEntry ze = null;
				while ((ze = zin.getNextEntry()) != null) {
					// Entry names are joined raw, so "../a.txt" under /data/out/ canonicalises to
					// /data/a.txt and is skipped by the test below.
					String path = location + ze.getName();
					Log.e(TAG, "file name and path=" + path);
					File unzipFile = new File(path);

					// skip entries that would land outside the target directory
					if (!unzipFile.getCanonicalPath().startsWith(targetRoot)) {
						continue;
					}
					
					if (ze.isDirectory()) {
						if (!unzipFile.isDirectory()) {
							unzipFile.mkdirs();
						}
					} else {
						File parentDir = unzipFile.getParentFile();
						if (null != parentDir) {
							if (!parentDir.isDirectory()) {
								parentDir.mkdirs();
							}
						}
						// unzip the file
						FileOutputStream out = new FileOutputStream(unzipFile,
								false);
						BufferedOutputStream fout = new BufferedOutputStream(
								out, BUFFER_SIZE);
						try {
							int size = 0;
							// Reads stop at -1, the end of the current entry, after which
							// closeEntry moves on; an existing file is truncated because append is
							// false.
							while ((size = zin.read(buffer, 0, buffer.length)) != -1)
								fout.write(buffer, 0, size);
							zin.closeEntry();
						} finally {
							fout.flush();
							fout.close();
						}
					}
				}
			} finally {
				zin.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "Unzip exception", e);
		}
	}

	/**
	 * Performs the same extraction as the path constructor; closing zin at the end also closes the
	 * caller's stream it wraps.
	 */
	public FileUnZip(InputStream zipFile, String location) throws IOException {
		String TAG = "Unzip";
		int BUFFER_SIZE = 4028;
		byte[] buffer = new byte[BUFFER_SIZE];
		try {
			if (!location.endsWith("/")) {
				location += "/";
			}
			File f = new File(location);
			if (!f.isDirectory()) {
				f.mkdirs();
			}
			String targetRoot = f.getCanonicalPath() + File.separator;
			ZipInputStream zin = new ZipInputStream(new BufferedInputStream(
					zipFile, BUFFER_SIZE));
			try {
				ZipEntry ze = null;
				while ((ze = zin.getNextEntry()) != null) {
					String path = location + ze.getName();
					Log.e(TAG, "file name and path=" + path);
					File unzipFile = new File(path);

					// skip entries that would land outside the target directory
					if (!unzipFile.getCanonicalPath().startsWith(targetRoot)) {
						continue;
					}

					if (ze.isDirectory()) {
						if (!unzipFile.isDirectory()) {
							unzipFile.mkdirs();
						}
					} else {
						File parentDir = unzipFile.getParentFile();
						if (null != parentDir) {
							if (!parentDir.isDirectory()) {
								parentDir.mkdirs();
							}
						}
						// unzip the file
						FileOutputStream out = new FileOutputStream(unzipFile,
								false);
						BufferedOutputStream fout = new BufferedOutputStream(
								out, BUFFER_SIZE);
						try {
							int size = 0;
							while ((size = zin.read(buffer, 0, buffer.length)) != -1)
								fout.write(buffer, 0, size);
							zin.closeEntry();
						} finally {
							fout.flush();
							fout.close();
						}
					}
				}
			} finally {
				zin.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "Unzip exception", e);
		}
	}
}
