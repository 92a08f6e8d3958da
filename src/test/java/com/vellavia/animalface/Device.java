package com.vellavia.animalface;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import stubs.MediaStoreStandIn;
import stubs.ShadowCameraPicture;

/** What the tests do as the phone and its user. */
final class Device {

	/** Taps the shown view with that text. */
	static void tap(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// The first match is clicked; when nothing matches, get(0) throws
		// IndexOutOfBoundsException.
		found.get(0).performClick();
	}

	/**
	 * A 480x640 photo with a face centred at each x: two dark round eyes 60 apart at y 295 on a
	 * skin-coloured oval.
	 */
	static File picture(int... faceX) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(0xffcfd8dc);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		for (int x : faceX) {
			paint.setColor(0xfff1c27d);
			// The oval spans x plus or minus 90 and y 205 to 435, so eyes at y 295 sit in its
			// upper half.
			canvas.drawOval(new RectF(x - 90, 205, x + 90, 435), paint);
			paint.setColor(0xff1b1b1b);
			canvas.drawCircle(x - 30, 295, 11, paint);
			canvas.drawCircle(x + 30, 295, 11, paint);
		}
		// Each call makes a fresh temp file, so tests never share a photo.
		File file = File.createTempFile("photo", ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		return file;
	}

	/**
	 * Opens MainActivity as the start screen's button with that text does; the cameras see the
	 * picture, and the gallery answers a pick with it.
	 */
	static ActivityController<MainActivity> main(String button, File picture) {
		ShadowCameraPicture.install(picture.getPath());
		Uri picked = MediaStoreStandIn.holding(picture.getPath());
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		tap(start, button);
		Intent started = shadowOf(start).getNextStartedActivity();
		if (Intent.ACTION_PICK.equals(started.getAction())) {
			shadowOf(start).receiveResult(started, Activity.RESULT_OK, new Intent().setData(picked));
			started = shadowOf(start).getNextStartedActivity();
		}
		// setup drives the activity through create, start and resume.
		return Robolectric.buildActivity(MainActivity.class, started).setup();
	}
}
