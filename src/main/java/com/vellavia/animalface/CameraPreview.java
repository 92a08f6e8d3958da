/*
 * Opens a camera when constructed and shows its preview on this SurfaceView once the surface
 * exists; surfaceCreated starts the preview and surfaceDestroyed stops it, while the camera itself
 * stays open. onMeasure sizes the view to the preview's aspect turned upright, the seek-bar
 * methods map 0 to 100 onto zoom and exposure, and takePic picks a picture size before shooting.
 * mCamera is the shared state: releaseCamera or stop gives it back and sets it to null, after
 * which only stopPreview, releaseCamera, stop and onMeasure still work.
 */
package com.vellavia.animalface;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows one camera's live picture on its surface. The camera is opened with the view and given
 * back by releaseCamera or stop.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	public enum LayoutMode {
		/** As large as the parent allows, keeping the preview's aspect. */
		FitToParent
	}

	public interface tackPicListener {
		void result(byte[] data, Camera camera);
	}

	/**
	 * Public so callers can reach the camera directly; it is null once released.
	 */
	public Camera mCamera;
	private final LayoutMode mLayoutMode;

	public CameraPreview(Activity activity, int cameraId, LayoutMode mode) {
		super(activity);
		mLayoutMode = mode;
		// Camera.open throws when the camera cannot be opened, so a constructed view always starts
		// with a camera.
		mCamera = Camera.open(cameraId);
		// The screen stands upright while the sensor lies on its side.
		mCamera.setDisplayOrientation(90);
		// Registering here lets surfaceCreated attach and start the preview as soon as the surface
		// is ready.
		getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// The display has to be set before startPreview, otherwise no frames are shown.
			mCamera.setPreviewDisplay(holder);
			startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only the preview stops; the camera stays open until releaseCamera.
		stopPreview();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (mLayoutMode == LayoutMode.FitToParent && mCamera != null) {
			// Turned upright, the preview's width runs down the screen.
			Camera.Size size = mCamera.getParameters().getPreviewSize();
			// Example: a 320x470 slot and a 640x480 preview give scale min(320/480, 470/640) =
			// 0.667, so the view measures 320x426.
			float scale = Math.min((float) width / size.height, (float) height / size.width);
			width = (int) (size.height * scale);
			height = (int) (size.width * scale);
		}
		setMeasuredDimension(width, height);
	}

	/**
	 * progress 0 to 100 of the seek bar, onto the camera's zoom 0 to its max.
	 */
	public void zoomCamera(int progress) {
		Camera.Parameters params = mCamera.getParameters();
		if (params.isZoomSupported()) {
			// Integer maths: with a max zoom of 30, progress 50 gives 50*30/100 = 15, and progress
			// 33 gives 9.
			params.setZoom(progress * params.getMaxZoom() / 100);
			mCamera.setParameters(params);
		}
	}

	/**
	 * progress 0 to 100 onto the camera's min to max exposure compensation; 50 is neutral.
	 */
	public void exposureCompensation(int progress) {
		Camera.Parameters params = mCamera.getParameters();
		int min = params.getMinExposureCompensation();
		int max = params.getMaxExposureCompensation();
		// With a range of -2 to 2, progress 0 gives -2, 50 gives 0 and 100 gives 2.
		params.setExposureCompensation(min + (max - min) * progress / 100);
		mCamera.setParameters(params);
	}

	/**
	 * Takes a JPEG at the picture size whose area is nearest to width by height.
	 */
	public void takePic(final tackPicListener listener, int height, int width) {
		Camera.Parameters params = mCamera.getParameters();
		Camera.Size best = null;
		// Only the product counts, so the order of height and width does not matter; asked for
		// 470x320 (150400), a 320x240 size (off by 73600) beats 640x480 (off by 156800).
		for (Camera.Size size : params.getSupportedPictureSizes()) {
			// The strict less-than keeps the earlier size when two are equally close.
			if (best == null || Math.abs(size.width * size.height - width * height)
					< Math.abs(best.width * best.height - width * height)) {
				best = size;
			}
		}
		// An empty list leaves the camera's current picture size in place.
		if (best != null) {
			params.setPictureSize(best.width, best.height);
			mCamera.setParameters(params);
		}
		mCamera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				// The listener gets the JPEG bytes; takePicture stops the preview, so callers
				// restart it with startPreview.
				listener.result(data, camera);
			}
		});
	}

	public void startPreview() {
		// Needs an open camera, because mCamera is null after releaseCamera.
		mCamera.startPreview();
	}

	public void stopPreview() {
		if (mCamera != null) {
			mCamera.stopPreview();
		}
	}

	public void releaseCamera() {
		if (mCamera != null) {
			mCamera.release();
			mCamera = null;
		}
	}

	public void stop() {
		stopPreview();
		// Both steps check for null, so calling stop on an already released camera does nothing.
		releaseCamera();
	}
}
