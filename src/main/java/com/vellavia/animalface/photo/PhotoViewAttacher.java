/*
 * Turns touches on an ImageView into changes to a single Matrix: a one-finger drag translates it,
 * ScaleGestureDetector's pinch scales it about the fingers, and every change is pushed through
 * setImageMatrix. The first touch copies the matrix the scale type produced into startMatrix and
 * switches the view to MATRIX. When a gesture ends scaled below that start, EaseBack moves the
 * matrix back to it over eight frames.
 */
package com.vellavia.animalface.photo;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Zooms and pans an ImageView's picture through its image matrix, starting from the matrix that
 * its scale type gave. A zoom that ends smaller than that start eases back to it.
 */
public class PhotoViewAttacher implements View.OnTouchListener,
		ScaleGestureDetector.OnScaleGestureListener {

	public interface onTouch {
		void touch();
	}

	/**
	 * The number of frames the ease back takes.
	 */
	private static final int EASE_FRAMES = 8;

	private final ImageView imageView;
	private final ScaleGestureDetector scaleDetector;
	private final Matrix startMatrix = new Matrix();
	private final Matrix matrix = new Matrix();
	private float lastX, lastY;
	private boolean dragging;
	private onTouch touch;

	public PhotoViewAttacher(ImageView imageView) {
		this.imageView = imageView;
		scaleDetector = new ScaleGestureDetector(imageView.getContext(), this);
		imageView.setOnTouchListener(this);
	}

	/**
	 * Called on every touch of the picture.
	 */
	public void setTouch(onTouch touch) {
		this.touch = touch;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Runs before anything else, so the listener hears every event, drags and pinches
		// included.
		if (touch != null) {
			touch.touch();
		}
		// Only the first touch reaches this branch; afterwards the scale type stays MATRIX and
		// startMatrix keeps that first matrix.
		if (imageView.getScaleType() != ImageView.ScaleType.MATRIX) {
			// Take the picture over where its scale type put it.
			startMatrix.set(imageView.getImageMatrix());
			matrix.set(startMatrix);
			imageView.setScaleType(ImageView.ScaleType.MATRIX);
			imageView.setImageMatrix(matrix);
		}
		// The detector sees every event first and calls onScale while two fingers move.
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			dragging = true;
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag goes on only while one finger stays down from one move to the next.
			if (dragging && event.getPointerCount() == 1) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				imageView.setImageMatrix(matrix);
			}
			// After a pinch, the next one-finger move only sets this flag and lastX/lastY, so the
			// picture does not jump to where the remaining finger is.
			dragging = event.getPointerCount() == 1;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			dragging = false;
			break;
		case MotionEvent.ACTION_UP:
			// Only the horizontal scale is compared; it equals the zoom because this class never
			// rotates the matrix.
			if (scale(matrix) < scale(startMatrix)) {
				SDK16.postOnAnimation(imageView, new EaseBack());
			}
			break;
		}
		lastX = event.getX();
		lastY = event.getY();
		// Consuming every event keeps the rest of the gesture's moves arriving here.
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float factor = detector.getScaleFactor();
		// Scaling about the focus keeps the point between the fingers still.
		matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
		imageView.setImageMatrix(matrix);
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}

	private static float scale(Matrix matrix) {
		float[] values = new float[9];
		matrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/**
	 * Moves the matrix a share of the way back to the start each frame.
	 */
	private class EaseBack implements Runnable {
		private int frame = 0;

		@Override
		public void run() {
			float[] now = new float[9];
			float[] start = new float[9];
			matrix.getValues(now);
			startMatrix.getValues(start);
			for (int k = 0; k < 9; k++) {
				// Dividing by the frames left moves one eighth of the original gap each frame: a
				// scale of 0.6 returning to 0.8 goes 0.625, 0.65 and on to 0.8, landing exactly on
				// the start at the eighth frame.
				now[k] += (start[k] - now[k]) / (EASE_FRAMES - frame);
			}
			matrix.setValues(now);
			imageView.setImageMatrix(matrix);
			// Reposts itself through SDK16.postOnAnimation until eight frames have run.
			if (++frame < EASE_FRAMES) {
				SDK16.postOnAnimation(imageView, this);
			}
		}
	}
}
