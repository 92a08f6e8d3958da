/*
 * Shows MyDialog_Exit over a bare Robolectric activity with a real Volley queue and a small
 * in-memory image cache, then prints whether the dialog is up and whether its splash picture was
 * fetched. Both lists given to init hold the same two apps, one with a market link and one with a
 * web link. Nothing is asserted.
 */
package com.xt.ads;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;

/**
 * The library's example, as in the README: a host activity shows the exit dialog with two
 * promoted apps. Run it with: mvn -q test -Dtest=ExitDialogExample
 */
@RunWith(RobolectricTestRunner.class)
public class ExitDialogExample {
	@Test
	public void showTheExitDialog() throws Exception {
		Activity activity = Robolectric.setupActivity(Activity.class);
		RequestQueue queue = Volley.newRequestQueue(activity);
		ImageLoader imageLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {
			// Without sizeOf overridden, LruCache counts entries: it keeps up to 20 bitmaps and
			// drops the least recently used first.
			private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

			@Override
			public Bitmap getBitmap(String url) {
				return cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		});
		ArrayList<App> apps = new ArrayList<App>();
		apps.add(new App("http://localhost:47824/game.png", "market", "market://details?id=com.example.game"));
		apps.add(new App("http://localhost:47824/puzzle.png", "web", "http://localhost:47824/puzzle?from="));

		MyDialog_Exit dialog = new MyDialog_Exit(activity);
		dialog.init(imageLoader, apps, apps);
		dialog.showMore();

		// Volley answers on the main thread; a picture it can't fetch leaves the xtad placeholder.
		Thread.sleep(1000);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		// Stopped after idling, so no response arrives once the test is over.
		queue.stop();
		android.graphics.drawable.Drawable splash = ((ImageView) dialog.findViewById(R.id.splash)).getDrawable();
		// A drawable still created from R.drawable.xtad means no fetched bitmap replaced it.
		int placeholder = Shadows.shadowOf(splash).getCreatedFromResId();
		System.out.println("exit dialog showing: " + dialog.isShowing() + ", its picture: "
				+ (placeholder == R.drawable.xtad ? "the xtad placeholder" : "fetched"));
	}
}
