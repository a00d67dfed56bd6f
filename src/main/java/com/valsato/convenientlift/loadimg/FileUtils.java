package com.valsato.convenientlift.loadimg;

import android.os.Environment;

import java.io.File;

/**
 * The folder where picked pictures are kept, compressed, until they are uploaded.
 */
public class FileUtils {
	private static final String SDPATH = Environment.getExternalStorageDirectory() + "/formats/";

	/** Deletes the folder with the pictures in it. */
	public static void deleteDir() {
		File dir = new File(SDPATH);
		if (!dir.isDirectory()) {
			return;
		}
		for (File file : dir.listFiles()) {
			if (file.isFile()) {
				file.delete();
			}
		}
		dir.delete();
	}
}
