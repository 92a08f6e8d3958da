/*
 * Robolectric tests of the whole editor flow. They cover camera capture and gallery pick through
 * Device.main, face boxes stored in the setting preferences, stickers on WorkSpace.layerStickers,
 * the photo's pinch zoom, text stickers, saving and sharing. WorkSpace keeps static state such as
 * currentShowFragment and layerStickers, so tests reset it or read it directly. Each test builds
 * fresh photos with Device.picture and checks what the user would see or what the app wrote.
 */
package com.vellavia.animalface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SeekBar;

import com.vellavia.animalface.photo.PhotoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/** The 480x640 photo on the 320x470 screen, in camera mode. */
	private static final float SX = 320f / 480, SY = 470f / 640;

	@Before
	public void noPickerLeftOpen() {
		// currentShowFragment is static and outlives an activity, so a picker left open by one
		// test would change how Back behaves in the next.
		WorkSpace.currentShowFragment = null;
	}

	private static void idle() {
		// Runs everything queued on the main looper, so work posted by a capture or a layout
		// finishes before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static MainActivity capture(MainActivity main) {
		// froze_button is the shutter; idling afterwards lets the picture callback and everything
		// it starts finish.
		main.findViewById(R.id.froze_button).performClick();
		idle();
		return main;
	}

	/** The face box stored for face i: left, top, right, bottom, eyeDistance. */
	private static void assertBox(MainActivity main, int i, float midX, float midY, float eyes) {
		SharedPreferences settings = main.getSharedPreferences("setting", 0);
		// The box expected from a face's eye midpoint and eye distance: left and right sit one
		// distance either side, top sits two distances above and bottom a third of a distance
		// above, within 3 pixels. Example: the camera face at x 130 gives midX 86.7, midY 216.6
		// and eyes 80, so left 6.7, top 56.6, right 166.7 and bottom 190.0.
		assertEquals(midX - eyes, settings.getInt("left" + i, -1), 3);
		assertEquals(midY - 2 * eyes, settings.getInt("top" + i, -1), 3);
		assertEquals(midX + eyes, settings.getInt("right" + i, -1), 3);
		assertEquals(midY - eyes / 3, settings.getInt("bottom" + i, -1), 3);
		assertEquals(eyes, settings.getInt("eyeDistance" + i, -1), 3);
	}

	private static StickerImageView sticker(int i) {
		// Sticker i in the order added, read from the shared static layer.
		return (StickerImageView) WorkSpace.layerStickers.getChildAt(i);
	}

	@Test
	public void captureSavesShowsStoresFacesAndPutsAStickerOnEach() throws Exception {
		// Faces at x 130 and 350 of the 480x640 photo.
		MainActivity main = capture(Device.main("Camera", Device.picture(130, 350)).get());
		// The capture wrote exactly one file to the app's pictures folder.
		assertEquals(1, BitmapIoCache.folder().listFiles().length);
		Bitmap shown = ((BitmapDrawable) ((PhotoView) main.workView.layerImages.getChildAt(0)).getDrawable()).getBitmap();
		// The shown bitmap is scaled to the 320x470 screen, which is why the boxes below use SX
		// and SY.
		assertEquals(320, shown.getWidth());
		assertEquals(470, shown.getHeight());
		assertEquals("2Faces", ShadowToast.getTextOfLatestToast());
		// The eye gap of 60 is passed doubled and scaled: 2*60*SX = 80.
		assertBox(main, 0, 130 * SX, 295 * SY, 2 * 60 * SX);
		assertBox(main, 1, 350 * SX, 295 * SY, 2 * 60 * SX);
		// One sticker for each face found.
		assertEquals(2, WorkSpace.layerStickers.getChildCount());
		// After a capture the camera bar hides and the picture controls appear.
		assertEquals(View.GONE, main.findViewById(R.id.barras).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.picControl).getVisibility());
	}

	@Test
	public void switchingToTheFrontCameraMirrorsItsPhoto() throws Exception {
		MainActivity main = Device.main("Camera", Device.picture(130)).get();
		// Switch opens camera 1.
		Device.tap(main, "Switch");
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		capture(main);
		assertEquals(1, main.imView.getNUMBER());
		// The front camera's photo is mirrored, so the face drawn at 130 is found at 480 - 130 =
		// 350 before scaling.
		assertBox(main, 0, (480 - 130) * SX, 295 * SY, 2 * 60 * SX);
	}

	@Test
	public void previewRunsOnItsSurfaceAndTheSeekBarsWorkTheCamera() throws Exception {
		MainActivity main = Device.main("Camera", Device.picture()).get();
		Camera camera = main.cameraPreview.mCamera;
		SurfaceHolder holder = main.cameraPreview.getHolder();
		// The test fires surfaceCreated on every callback registered with the shadow's holder, so
		// CameraPreview attaches the display and starts the preview.
		for (SurfaceHolder.Callback callback : shadowOf(main.cameraPreview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		assertTrue(shadowOf(camera).isPreviewing());
		assertSame(holder, shadowOf(camera).getPreviewDisplay());

		((SeekBar) main.findViewById(R.id.zoom_bar)).setProgress(50);
		// 15 = 50 * 30 / 100, for the max zoom of 30 that this assertion implies.
		assertEquals(15, camera.getParameters().getZoom());
		SeekBar exposure = (SeekBar) main.findViewById(R.id.exposure_bar);
		exposure.setProgress(100);
		// With the -2 to 2 range these assertions imply, progress 100 maps to the top and 0 to the
		// bottom.
		assertEquals(2, camera.getParameters().getExposureCompensation());
		exposure.setProgress(0);
		assertEquals(-2, camera.getParameters().getExposureCompensation());
	}

	@Test
	public void aCaptureOutlivesAPauseBackRestartsThePreviewAndPauseReleasesTheCamera() throws Exception {
		ActivityController<MainActivity> controller = Device.main("Camera", Device.picture(240));
		MainActivity main = capture(controller.get());
		// takePicture leaves the preview stopped while the photo is being edited.
		assertFalse(shadowOf(main.cameraPreview.mCamera).isPreviewing());
		// The share chooser or an ad over the screen, then back to the photo being edited.
		controller.pause().resume();
		// The captured photo and its controls survive a pause and resume.
		assertEquals(1, main.workView.layerImages.getChildCount());
		assertEquals(View.VISIBLE, main.findViewById(R.id.picControl).getVisibility());
		// The camera is read before Back so that the same object can be checked afterwards.
		Camera camera = main.cameraPreview.mCamera;
		// Back with a photo shown returns to the camera instead of finishing: the layers empty,
		// the preview runs again and the camera bar returns.
		main.onBackPressed();
		assertFalse(main.isFinishing());
		assertEquals(0, main.workView.layerImages.getChildCount());
		assertEquals(0, WorkSpace.layerStickers.getChildCount());
		assertTrue(shadowOf(camera).isPreviewing());
		assertEquals(View.VISIBLE, main.findViewById(R.id.barras).getVisibility());

		// Pausing gives the camera back, and resuming opens a new one.
		controller.pause();
		assertTrue(shadowOf(camera).isReleased());
		controller.resume();
		assertNotNull(main.cameraPreview.mCamera);
	}

	@Test
	public void galleryShowsThePickedPhotoAndStoresItsFaces() throws Exception {
		// The box is checked in the photo's own pixels, with no SX or SY.
		MainActivity main = Device.main("Gallery", Device.picture(240)).get();
		assertEquals("1Faces", ShadowToast.getTextOfLatestToast());
		assertBox(main, 0, 240, 295, 2 * 60);
		assertEquals(View.VISIBLE, main.findViewById(R.id.picControl).getVisibility());
		// Gallery mode has no camera to switch.
		assertEquals(View.GONE, main.findViewById(R.id.btn_switch).getVisibility());

		// A blank photo with no faces.
		Device.main("Gallery", Device.picture());
		assertEquals("No Find faces", ShadowToast.getTextOfLatestToast());

		// An empty temp file cannot be decoded as an image, so MainActivity reports an error and
		// finishes.
		MainActivity notAPhoto = Device.main("Gallery", java.io.File.createTempFile("note", ".jpg")).get();
		assertEquals("error please try again", ShadowToast.getTextOfLatestToast());
		assertTrue(notAPhoto.isFinishing());
	}

	@Test
	public void addFacePutsAStickerOnEachFaceOrOneAlone() throws Exception {
		MainActivity faces = Device.main("Gallery", Device.picture(130, 350)).get();
		// Two taps on a photo with two faces end with two stickers.
		Device.tap(faces, "Add");
		Device.tap(faces, "Add");
		assertEquals(2, WorkSpace.layerStickers.getChildCount());

		MainActivity none = Device.main("Gallery", Device.picture()).get();
		// With no face, a single tap still adds one sticker.
		Device.tap(none, "Add");
		assertEquals(1, WorkSpace.layerStickers.getChildCount());
	}

	@Test
	public void thePickerAddsTheTappedStickerAndBackClosesItFirst() throws Exception {
		MainActivity main = Device.main("Gallery", Device.picture()).get();
		Device.tap(main, "Faces");
		GridView grid = (GridView) ((ViewGroup) WorkSpace.currentShowFragment.getView()).getChildAt(0);
		// 20 + 14 + 5 stickers.
		assertEquals(39, grid.getAdapter().getCount());
		// Position 22 is past V1's 20, so it is the third sticker of V2; the tap also closes the
		// picker.
		grid.performItemClick(null, 22, 22);
		assertNull(WorkSpace.currentShowFragment);
		Bitmap expected = BitmapFactory.decodeStream(main.getAssets().open("V2/3.png"));
		// The added sticker's bitmap matches that asset pixel for pixel.
		assertTrue(expected.sameAs(sticker(0).bsticker));

		Device.tap(main, "Faces");
		// The first Back only closes the picker; the second one finishes the activity.
		main.onBackPressed();
		assertNull(WorkSpace.currentShowFragment);
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	/**
	 * Builds a touchscreen event whose pointers have ids counting up from 0, all at height y with
	 * the given x values; down is the gesture's start time, shared by all of its events.
	 */
	private static MotionEvent touch(long down, int action, float[] x, float y) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[x.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[x.length];
		for (int i = 0; i < x.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = x[i];
			coords[i].y = y;
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x.length, properties, coords,
				0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
	}

	private static MotionEvent touch(int action, float x, float y) {
		return touch(SystemClock.uptimeMillis(), action, new float[] { x }, y);
	}

	/** Two fingers about (160, 235), from one span apart to another. */
	private static void pinch(View view, float from, float to) {
		long down = SystemClock.uptimeMillis();
		// Pointer index 1 is packed into the action's index bits, so POINTER_DOWN and POINTER_UP
		// refer to the second finger.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		view.dispatchTouchEvent(touch(down, MotionEvent.ACTION_DOWN, new float[] { 160 - from / 2 }, 235));
		view.dispatchTouchEvent(touch(down, MotionEvent.ACTION_POINTER_DOWN | second,
				new float[] { 160 - from / 2, 160 + from / 2 }, 235));
		// Ten moves widen or narrow the span in even steps; 200 to 300 gives 210, 220 and so on up
		// to 300.
		for (int i = 1; i <= 10; i++) {
			float span = from + (to - from) * i / 10;
			// Sleeping gives each move a later event time than the one before.
			SystemClock.sleep(10);
			view.dispatchTouchEvent(touch(down, MotionEvent.ACTION_MOVE, new float[] { 160 - span / 2, 160 + span / 2 }, 235));
		}
		view.dispatchTouchEvent(touch(down, MotionEvent.ACTION_POINTER_UP | second,
				new float[] { 160 - to / 2, 160 + to / 2 }, 235));
		// Only the first finger is left for the final up.
		view.dispatchTouchEvent(touch(down, MotionEvent.ACTION_UP, new float[] { 160 - to / 2 }, 235));
	}

	/**
	 * The image matrix's x scale, which is the photo's zoom.
	 */
	private static float scale(View photo) {
		float[] values = new float[9];
		((PhotoView) photo).getImageMatrix().getValues(values);
		return values[Matrix.MSCALE_X];
	}

	@Test
	public void stickersDragAndTheirHandlesScaleRotateAndDelete() throws Exception {
		MainActivity main = Device.main("Gallery", Device.picture()).get();
		Device.tap(main, "Add");
		idle();
		StickerImageView sticker = sticker(0);
		float x = sticker.getX(), y = sticker.getY();
		// Sent to the activity at the screen centre, where the sticker is expected to be; the two
		// moves add 30 and 20.
		main.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 160, 235));
		main.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 175, 245));
		main.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 190, 255));
		main.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 190, 255));
		assertEquals(x + 30, sticker.getX(), 1);
		assertEquals(y + 20, sticker.getY(), 1);

		float w = sticker.getWidth(), h = sticker.getHeight();
		sticker.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, w - 5, h - 5));
		// The bottom-right handle is dragged 55 pixels to the right. The expected scale is the
		// starting 0.5 times the ratio of the handle's new to old distance from the middle, and
		// the rotation is the angle between those two vectors.
		sticker.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, w + 50, h - 5));
		// Turned and scaled about the sticker's centre.
		assertEquals(0.5 * Math.hypot(w / 2 + 50, h / 2 - 5) / Math.hypot(w / 2 - 5, h / 2 - 5), sticker.getScaleX(), 0.001);
		assertEquals(Math.toDegrees(Math.atan2(h / 2 - 5, w / 2 + 50) - Math.atan2(h / 2 - 5, w / 2 - 5)),
				sticker.getRotation(), 0.1);
		// Dragging far away runs into the 1.1 scale cap.
		sticker.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 20 * w, 20 * h));
		assertEquals(1.1f, sticker.getScaleX(), 0.001);

		// With every sticker inactive, a tap on the top-left corner neither deletes nor activates;
		// a tap in the middle activates, and then the same corner deletes.
		WorkSpace.resetAllStickerActive();
		sticker.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 5));
		assertFalse(sticker.isActive());
		sticker.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, w / 2, h / 2));
		assertTrue(sticker.isActive());
		sticker.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 5));
		assertEquals(0, WorkSpace.layerStickers.getChildCount());

		// A sticker whose picture doesn't open still draws its handles.
		StickerImageView missing = new StickerImageView(main, 9, 9);
		missing.layout(0, 0, 100, 100);
		missing.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void touchingThePhotoDeactivatesStickersClosesThePickerAndPinchZooms() throws Exception {
		MainActivity main = Device.main("Gallery", Device.picture()).get();
		Device.tap(main, "Add");
		Device.tap(main, "Faces");
		idle();
		View photo = main.workView.layerImages.getChildAt(0);
		// The zoom at rest, before any pinch.
		float start = scale(photo);
		// The pinch also touches the photo, which deactivates the sticker and closes the picker.
		pinch(photo, 200, 300);
		assertFalse(sticker(0).isActive());
		assertNull(WorkSpace.currentShowFragment);
		// A span going from 200 to 300 asks for about 1.5 times; the 1.2 bound leaves room for the
		// detector.
		assertTrue(scale(photo) > 1.2f * start);

		pinch(photo, 300, 180);
		// Ending below the starting scale starts the ease back, and a second of frames brings it
		// exactly to the start.
		assertTrue(scale(photo) < start);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(start, scale(photo), 0.001);
	}

	@Test
	public void aTextStickerSizesItselfToItsTextAndDrawsItOnItsGround() throws Exception {
		MainActivity main = Device.main("Gallery", Device.picture()).get();
		StickerImageView shortText = new StickerImageView(main, "Hi", 0);
		StickerImageView longText = new StickerImageView(main, "Hello animal faces", 0);
		// The layout params take the sticker's computed size.
		assertEquals(longText.myWidth, longText.getLayoutParams().width);
		assertEquals(longText.myHeight, longText.getLayoutParams().height);
		// The longer text ends up with a smaller height than "Hi".
		assertTrue(longText.myHeight < shortText.myHeight);

		longText.setTextBackground(1);
		longText.setTextColor(Color.RED);
		longText.setActive(false);
		// Measured and laid out at its own size, so the draw covers the whole bitmap.
		longText.measure(View.MeasureSpec.makeMeasureSpec(longText.myWidth, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(longText.myHeight, View.MeasureSpec.EXACTLY));
		longText.layout(0, 0, longText.myWidth, longText.myHeight);
		Bitmap drawn = Bitmap.createBitmap(longText.myWidth, longText.myHeight, Bitmap.Config.ARGB_8888);
		longText.draw(new Canvas(drawn));
		int red = 0;
		// Counts red pixels along the middle row to show the text was drawn in the colour that was
		// set.
		for (int px = 0; px < drawn.getWidth(); px++) {
			if (drawn.getPixel(px, drawn.getHeight() / 2) == Color.RED) {
				red++;
			}
		}
		assertTrue(red > 0);
		Bitmap ground = BitmapFactory.decodeStream(main.getAssets().open("ground/ground_1.png"));
		// A point 20 pixels in from the right edge, inside the margin, matches ground_1.png at the
		// same offset from its own right edge.
		assertEquals(ground.getPixel(ground.getWidth() - 20, ground.getHeight() / 2),
				drawn.getPixel(drawn.getWidth() - longText.margin - 20, drawn.getHeight() / 2));
	}

	@Test
	public void saveWritesTheWorkAreaAsAJpegAndTellsTheGallery() throws Exception {
		MainActivity main = Device.main("Gallery", Device.picture(240)).get();
		Device.tap(main, "Add");
		Device.tap(main, "Save");
		assertEquals("save success", ShadowToast.getTextOfLatestToast());
		java.util.List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The scan broadcast is the last one sent, and its data is the saved file.
		Intent scan = broadcasts.get(broadcasts.size() - 1);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		Bitmap saved = BitmapFactory.decodeFile(scan.getData().getPath());
		// The saved JPEG has the same size as the work area.
		assertEquals(main.workView.getWidth(), saved.getWidth());
		assertEquals(main.workView.getHeight(), saved.getHeight());
	}

	@Test
	public void shareOffersThePictureWithItsText() throws Exception {
		MainActivity main = Device.main("Gallery", Device.picture(240)).get();
		Device.tap(main, "Share");
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the ACTION_SEND intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals("is from cameraEditor", send.getStringExtra(Intent.EXTRA_TEXT));
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The shared file decodes at the work area's width.
		assertEquals(main.workView.getWidth(), BitmapFactory.decodeFile(stream.getPath()).getWidth());
	}
}
