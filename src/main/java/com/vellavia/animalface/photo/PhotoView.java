/*
 * An ImageView that builds its own PhotoViewAttacher, which takes over its touches to zoom and pan
 * the picture.
 */
package com.vellavia.animalface.photo;

import android.content.Context;
import android.widget.ImageView;

/**
 * An ImageView whose picture pinch-zooms and pans; mAttacher does the work.
 */
public class PhotoView extends ImageView {
	public final PhotoViewAttacher mAttacher;

	public PhotoView(Context context) {
		super(context);
		mAttacher = new PhotoViewAttacher(this);
	}
}
