/*
 * Writes a Bitmap as a JPEG into the shared Pictures/AnimalFace folder and returns its path;
 * folder() is also what BitmapUtil.savePic writes into, so both land in the same place.
 */
package com.vellavia.animalface;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes pictures into the app's folder under the shared Pictures directory.
 */
public class BitmapIoCache {
	private static BitmapIoCache instance;

	/**
	 * Made on the first call and shared by every later one.
	 */
	public static BitmapIoCache getInstance() {
		if (instance == null) {
			instance = new BitmapIoCache();
		}
		return instance;
	}

	/**
	 * The app's pictures folder, made when it is missing.
	 */
	static File folder() {
		File folder = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES), "AnimalFace");
		// When the folder already exists mkdirs has nothing to do, so its result is not checked.
		folder.mkdirs();
		return folder;
	}

	/**
	 * Writes the bitmap as a JPEG of that name and returns the file's full path.
	 */
	public String putJPG(String name, Bitmap bitmap) {
		// A file already holding this name is overwritten.
		File file = new File(folder(), name);
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The path comes back even when writing failed.
		return file.getAbsolutePath();
	}
}
