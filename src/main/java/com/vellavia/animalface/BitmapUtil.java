/*
 * Helpers around the app's photos: savePic stores camera JPEG bytes as they are, rotateBitmap and
 * overTurnBitmap return new transformed copies, refreshGallery announces a file to the media
 * scanner, and shareBitmapAndText writes through BitmapIoCache before opening a share chooser.
 */
package com.vellavia.animalface;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {
	private static BitmapUtil instance;

	public static BitmapUtil getInstance() {
		if (instance == null) {
			instance = new BitmapUtil();
		}
		return instance;
	}

	/**
	 * Writes a camera JPEG into the app's pictures folder; null when it can't be written.
	 */
	public File savePic(byte[] data) {
		// The name comes from the current time in milliseconds, so a second save within the same
		// millisecond writes over the first.
		File file = new File(BitmapIoCache.folder(), "IMG_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(data);
			out.close();
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			// null tells the caller that nothing usable was stored.
			return null;
		}
	}

	/**
	 * Turns the bitmap clockwise by degrees.
	 */
	public Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// createBitmap applies the matrix with filtering, so a 90-degree turn of a 640x480 bitmap
		// returns a 480x640 one.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Mirrors the bitmap left to right.
	 */
	public Bitmap overTurnBitmap(Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postScale(-1, 1);
		// Scaling x by -1 flips the picture, and createBitmap places the result back at the
		// origin, so the size is unchanged.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Tells the media scanner about the file, so the gallery shows it.
	 */
	public void refreshGallery(Context context, String path) {
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				Uri.fromFile(new File(path))));
	}

	/**
	 * Writes the picture to a file and offers it with the text to the apps that share.
	 */
	public void shareBitmapAndText(Context context, Bitmap bitmap, String text) {
		// The fixed name share.jpg means each share writes over the previously shared picture.
		String path = BitmapIoCache.getInstance().putJPG("share.jpg", bitmap);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/jpeg");
		// The picture travels as a file URI in EXTRA_STREAM and the words in EXTRA_TEXT.
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
		intent.putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(Intent.createChooser(intent, "Share"));
	}
}
