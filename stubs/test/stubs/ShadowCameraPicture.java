package stubs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the device's camera (Robolectric's hands over an empty picture). It sees the
 * picture file named by the setting camera.picture and hands its JPEG to takePicture's callback,
 * at the chosen picture size and as the sensor sees it: turned back by the way the camera is
 * mounted. Its parameters report zoom 0 to 30 and exposure compensation -2 to 2.
 */
@Implements(Camera.class)
public class ShadowCameraPicture extends ShadowCamera {
	/** Each camera's mounting; Robolectric writes the display orientation over CameraInfo's. */
	private static final int[] MOUNTING = { 90, 270 };

	@RealObject
	private Camera camera;

	/**
	 * A back camera 0 and a front camera 1, mounted as on a phone, both seeing the picture.
	 */
	public static void install(String picture) {
		System.setProperty("camera.picture", picture);
		clearCameraInfo();
		addCameraInfo(0, info(Camera.CameraInfo.CAMERA_FACING_BACK, MOUNTING[0]));
		addCameraInfo(1, info(Camera.CameraInfo.CAMERA_FACING_FRONT, MOUNTING[1]));
	}

	private static Camera.CameraInfo info(int facing, int orientation) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		info.orientation = orientation;
		return info;
	}

	@Implementation
	@Override
	protected Camera.Parameters getParameters() {
		Camera.Parameters params = super.getParameters();
		if (params.get("max-zoom") == null) {
			params.set("zoom-supported", "true");
			params.set("max-zoom", 30);
			params.set("zoom", 0);
			params.set("min-exposure-compensation", -2);
			params.set("max-exposure-compensation", 2);
		}
		return params;
	}

	@Implementation
	@Override
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
			Camera.PictureCallback jpeg) {
		Bitmap picture = BitmapFactory.decodeFile(System.getProperty("camera.picture"));
		Matrix sensor = new Matrix();
		sensor.postRotate(-MOUNTING[getLastOpenedCameraId()]);
		picture = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), sensor, true);
		Camera.Size size = getParameters().getPictureSize();
		picture = Bitmap.createScaledBitmap(picture, size.width, size.height, true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		// Called back at once inside takePicture, and the raw callback is never called; a real
		// camera answers later and calls raw too, with null data when it has no raw buffer.
		if (shutter != null) {
			shutter.onShutter();
		}
		if (jpeg != null) {
			jpeg.onPictureTaken(out.toByteArray(), camera);
		}
	}
}
