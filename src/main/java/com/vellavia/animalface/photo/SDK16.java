/*
 * Forwards a Runnable to View.postOnAnimation, available from API level 16.
 */
package com.vellavia.animalface.photo;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
	public static void postOnAnimation(View view, Runnable run) {
		view.postOnAnimation(run);
	}
}
