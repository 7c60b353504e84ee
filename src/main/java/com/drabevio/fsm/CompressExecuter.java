/*
 * Packs a list of file paths into one zip archive at the given target path. Each file is stored
 * flat under its base name, so its folders are dropped. The constructor only keeps the list and
 * the target, and zip() does all the work and logs any exception instead of throwing it.
 */
package com.drabevio.fsm;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The counterpart of FileUnZip: zip() writes every listed file into one archive, each under its
 * own file name. Failures are logged and not rethrown.
 */
public class CompressExecuter {

	private ArrayList<String> _files;
	private String _zipFile;

	public CompressExecuter(ArrayList<String> files, String zipFile) {
		_files = files;
		_zipFile = zipFile;
	}

	/**
	 * Entry names come from File.getName(), so pics/a.jpg and other/a.jpg would both become a.jpg.
	 * ZipOutputStream rejects the second with a ZipException, the catch logs it, and the archive
	 * keeps only the earlier entries.
	 */
	public void zip() {
		String TAG = "Compress";
		int BUFFER_SIZE = 4028;
		byte[] buffer = new byte[BUFFER_SIZE];
		try {
			ZipOutputStream zout = new ZipOutputStream(new BufferedOutputStream(
					new FileOutputStream(_zipFile), BUFFER_SIZE));
			try {
				for (int i = 0; i < _files.size(); i++) {
					Log.e(TAG, "Adding: " + _files.get(i));
					BufferedInputStream origin = new BufferedInputStream(
							new FileInputStream(_files.get(i)), BUFFER_SIZE);
					try {
						zout.putNextEntry(new ZipEntry(new File(_files.get(i)).getName()));
						int size = 0;
						while ((size = origin.read(buffer, 0, buffer.length)) != -1)
							zout.write(buffer, 0, size);
						zout.closeEntry();
					} finally {
						origin.close();
					}
				}
			} finally {
				zout.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "Zip exception", e);
		}
	}
}
