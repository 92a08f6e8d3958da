/*
 * Runs the single editing screen. In camera mode it shows a live CameraPreview, captures a photo,
 * then rotates, mirrors and stretches it to the screen. In gallery mode it decodes the photo at
 * WorkSpace.currentSelectPhotoUri instead. Either photo goes into a PhotoView and is scanned with
 * FaceDetector for up to four faces; each face's box is written to the "setting" preferences and
 * imView gets the count. The Intent flags read in onResume choose the mode, while back,
 * switchCamera and onPause tear the preview and photo down and rebuild them. Stickers, the face
 * fragment and the interstitial ads are driven through the static WorkSpace state from the
 * View-taking handlers here.
 */
package com.vellavia.animalface;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.media.FaceDetector;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.vellavia.animalface.photo.PhotoView;
import com.vellavia.animalface.photo.PhotoViewAttacher;

import java.io.File;
import java.io.IOException;

public class MainActivity extends FragmentActivity {
	CameraPreview cameraPreview;
	/**
	 * Assigned in onCreate; a recreated activity overwrites it with the new instance.
	 */
	public static MainActivity mainActivity;
	FrameLayout content;
	WorkView workView;
	/**
	 * Get Screen Width And Height
	 */
	int screenWidth, screenHeight;
	/**
	 * settings receives the per-face boxes under indexed keys such as left0 and eyeDistance0;
	 * faceset is opened in onCreate and is public.
	 */
	public SharedPreferences settings, faceset;
	/**
	 * One editor from settings, reused for every face write; each face's five values are committed
	 * together.
	 */
	private SharedPreferences.Editor editor;
	/**
	 * Twice the detector's eye spacing for the face being processed; after a loop it holds the
	 * last face's value.
	 */
	private float eyeDistance;
	PhotoView photoView;
	public IMView imView;
	BitmapUtil bitmapUtils;
	SeekBar zoomSeekBar = null, exposure_bar = null;
	ImageButton froze_button = null;
	/**
	 * Matched against the Intent flags in onResume: exactly 18 means camera mode, and any other
	 * flags value leads to the gallery path.
	 */
	static final int ACTION_CAMERA = 18, ACTION_GALLERY = 19;
	/**
	 * Static, so it keeps the last mode read in onResume; back, gotoMainPage and onBackPressed
	 * branch on it.
	 */
	static int currentAction = ACTION_CAMERA;
	private FaceDetector faceDetector;
	private FaceDetector.Face[] detectedFaces;
	/**
	 * Count returned by the last findFaces call, from 0 to 4, and so the number of indexed
	 * preference entries written for the current photo.
	 */
	private int NUMBER = 0;
	private InterstitialAd interstitial2;
	private InterstitialAd interstitial;
	/**
	 * Set by showFace and cleared by dismiss or a back press that closes the fragment.
	 */
	private boolean showface = false;

	/**
	 * Index passed to CameraPreview and cycled by switchCamera; the capture callback treats a
	 * value equal to CAMERA_FACING_BACK as the back camera and mirrors every other.
	 */
	public int cameraId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		content = (FrameLayout) findViewById(R.id.content);
		mainActivity = this;
		imView = new IMView();
		settings = getSharedPreferences("setting", Context.MODE_PRIVATE);
		faceset = getSharedPreferences("faceset", Context.MODE_PRIVATE);
		editor = settings.edit();

		// Display size in pixels, used later to stretch captured photos to fill the screen
		// exactly.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;

		// 導廣告
		// Create the interstitial.
		interstitial = new InterstitialAd(this);
		// Two interstitial units load in parallel; displayInterstitial shows whichever is ready,
		// preferring this one.
		interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
			}

			@Override
			public void onAdClosed() {
				super.onAdClosed();

			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
			}
		});
		// Create ad request.
		AdRequest adRequest = new AdRequest.Builder().build();
		// Begin loading your interstitial.
		interstitial.loadAd(adRequest);
		// Create the interstitial.
		interstitial2 = new InterstitialAd(this);
		interstitial2.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
		interstitial2.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
			}
		});
		// Create ad request.
		AdRequest adRequest2 = new AdRequest.Builder().build();
		// Begin loading your interstitial.
		interstitial2.loadAd(adRequest2);

		bitmapUtils = BitmapUtil.getInstance();

		// WorkSpace fields are static, so these assignments point them at this instance and this
		// display; a recreated activity replaces them.
		WorkSpace.screenWidth = getWindowManager().getDefaultDisplay()
				.getWidth();
		WorkSpace.width = WorkSpace.screenWidth;
		WorkSpace.height = getWindowManager().getDefaultDisplay().getHeight();
		WorkSpace.activity = this;
		workView = new WorkView(this);
		WorkSpace.workView = workView;

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		content.addView(workView, params);
		// A sticker layer left in WorkSpace by an earlier instance is dropped, so the new workView
		// gets a fresh, empty one.
		if (WorkSpace.layerStickers != null) {
			content.removeView(WorkSpace.layerStickers);
			WorkSpace.layerStickers = null;
		}

		WorkSpace.layerStickers = new RelativeLayout(this);
		// Stickers sit in their own layer inside workView, so share and save, which capture
		// workView's drawing cache, include them.
		workView.addView(WorkSpace.layerStickers, params);
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("----onResume----");
		// Runs on every resume, including returns from an ad or the share chooser, so the camera
		// released in onPause is reopened here.
		int action = getIntent().getFlags();
		currentAction = action;
		if (action == ACTION_CAMERA) {
			cameraWorkView();
		} else {
			// Clears the previous photo first, because initShowView only clears the layer when
			// photoView is already set.
			workView.layerImages.removeAllViews();
			galleryWorkView();
		}
	}

	public void galleryWorkView() {
		// RGB_565 is the pixel format FaceDetector.findFaces requires, and it also halves memory
		// compared with ARGB_8888.
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		String[] proj = { MediaStore.Images.Media.DATA };
		// Resolves the content Uri to a file path through the DATA column; a null path skips
		// decoding and ends in the error branch below.
		Cursor actualimagecursor = managedQuery(WorkSpace.currentSelectPhotoUri,
				proj, null, null, null);
		int actual_image_column_index = actualimagecursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		actualimagecursor.moveToFirst();
		String img_path = actualimagecursor
				.getString(actual_image_column_index);
		Bitmap bitmap = null;
		if (img_path != null) {
			File file = new File(img_path);
			bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(),
					options);
		}
		// A photo with no file here, or one that doesn't decode, can't be shown: back to the start.
		if (bitmap == null) {
			Toast.makeText(this, "error please try again", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		initShowView();
		photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		photoView.setImageBitmap(bitmap);
		// The array size and the detector's limit are both 4, so findFaces reports at most four
		// faces.
		detectedFaces = new FaceDetector.Face[4];
		faceDetector = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), 4);
		NUMBER = faceDetector.findFaces(bitmap, detectedFaces);
		imView.setNUMBER(NUMBER);
		Log.e("NUMBER", NUMBER + "");
		// 如果照片上面有人臉

		if (NUMBER > 0) {
			Toast.makeText(this, NUMBER + "Faces", 5000).show();
			for (int i = 0; i < NUMBER; i++) {
				FaceDetector.Face face = detectedFaces[i];
				PointF pointF = new PointF();
				face.getMidPoint(pointF);
				eyeDistance = face.eyesDistance() * 2;
				Log.e("eyeDistance", eyeDistance + "");
				Log.e("localPointF.x", pointF.x + "");
				Log.e("localPointF.y", pointF.y + "");
				// eyeleft is only logged.
				Point eyeleft = new Point(
						(int) (pointF.x - eyeDistance / 2.0f),
						(int) (pointF.y));
				Log.e("eyeleft", "\u5bb8\ufffd\ufffd\ufffd\u714e\ufffd\ufffd\ufffd\ufffd\ufffd x = " + eyeleft.x + "y = " + eyeleft.y);

				// The box spans eyeDistance on either side of the eye midpoint and runs from
				// 2×eyeDistance above it to a third of eyeDistance above it. Example: midpoint
				// (200,300) and eyesDistance 40 give eyeDistance 80, so left 120, top 140, right
				// 280 and bottom 273 after truncation.
				float left = (pointF.x - eyeDistance);
				float top = (pointF.y - eyeDistance - eyeDistance);
				float right = (pointF.x + eyeDistance);
				float bottom = (pointF.y - eyeDistance/3.0f);

				// Keys carry the face index, so faces 0..NUMBER-1 each get five ints; entries with
				// higher indexes from an earlier photo are neither overwritten nor removed here.
				editor.putInt("left" + i, (int) left);
				editor.putInt("top" + i, (int) top);
				editor.putInt("right" + i, (int) right);
				editor.putInt("bottom" + i, (int) bottom);
				editor.putInt("eyeDistance" + i, (int) eyeDistance);
				editor.commit();
			}
		} else {
			Toast.makeText(this, "No Find faces", Toast.LENGTH_SHORT).show();
		}
		// Gallery mode hides the camera bar and the camera switch and shows the photo controls.
		findViewById(R.id.barras).setVisibility(View.GONE);
		findViewById(R.id.btn_switch).setVisibility(View.GONE);
		findViewById(R.id.picControl).setVisibility(View.VISIBLE);
	}

	/**
	 * Wires the zoom, exposure and capture controls, then replaces any current preview with a new
	 * one for cameraId. A photo taken before a pause (an ad or the share chooser over this screen)
	 * stays shown with its controls, and the camera opens again behind it for back.
	 */
	public void cameraWorkView() {
		zoomSeekBar = (SeekBar) findViewById(R.id.zoom_bar);
		zoomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Reads cameraPreview when the bar moves, so it always zooms whichever preview is
				// current.
				cameraPreview.zoomCamera(progress);
			}
		});
		exposure_bar = (SeekBar) findViewById(R.id.exposure_bar);
		// Set before the listener is attached, so this starting value does not reach the camera.
		exposure_bar.setProgress(50);
		exposure_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// onPause sets cameraPreview to null, so this check covers a change that arrives
				// after the preview is gone.
				if (cameraPreview != null)
					cameraPreview.exposureCompensation(progress);
			}
		});

		froze_button = (ImageButton) findViewById(R.id.froze_button);
		froze_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The capture result arrives through this callback; the last two arguments pass
				// WorkSpace height, then width.
				cameraPreview.takePic(new CameraPreview.tackPicListener() {
					@SuppressWarnings("deprecation")
					@SuppressLint("NewApi")
					public void result(byte[] data, Camera camera) {

						// savePic returns null when the JPEG could not be written; that is
						// reported as a storage error and the preview is left running.
						File file = BitmapUtil.getInstance().savePic(data);
						if (file == null) {
							Toast.makeText(MainActivity.this,
									"SD Card Error", 2).show();
						} else {
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inPreferredConfig = Bitmap.Config.RGB_565;
							Bitmap bitmap = BitmapFactory.decodeFile(file
									.getAbsolutePath(), options);
							// The EXIF angle is added to a fixed offset per facing. EXIF 0 gives
							// 90 on the back camera and 270 on any other; EXIF 90 on the back
							// camera gives 180.
							int degree = readPictureDegree(file.getAbsolutePath());
							if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
								degree += 90;
							} else {
								degree += 270;
							}
							bitmap = bitmapUtils
									.rotateBitmap(bitmap, degree);

							// any non-back camera image is mirrored
							if (cameraId != Camera.CameraInfo.CAMERA_FACING_BACK) {
								bitmap = bitmapUtils.overTurnBitmap(bitmap);
							}

							// Replaces any previous PhotoView before the new bitmap is set.
							initShowView();
							// This value is only logged. The rotation applied above read the same
							// EXIF angle.
							int exifDegree = readPictureDegree(file.getAbsolutePath());
							Log.e("degree", exifDegree + "");
							float scaleWidth = 0;
							float scaleHeight = 0;
							int bmpWidth = bitmap.getWidth();
							int bmpHeight = bitmap.getHeight();
							// Width and height scale independently, so the photo fills the screen
							// without keeping its aspect ratio. For example, 1200×1600 on a
							// 1080×1920 screen gives factors 0.9 and 1.2, which is about
							// 1080×1920.
							scaleWidth = (float) screenWidth / bmpWidth;
							scaleHeight = (float) screenHeight / bmpHeight;
							Matrix matrix = new Matrix();
							matrix.postScale(scaleWidth, scaleHeight);
							bitmap = Bitmap.createBitmap(bitmap, 0, 0, bmpWidth, bmpHeight, matrix, false);
							photoView.setImageBitmap(bitmap);
							// Freezes the preview behind the photo; back restarts it.
							cameraPreview.stopPreview();
							// Detection runs on the screen-sized bitmap, so the stored boxes are
							// in screen pixels, not in the saved file's pixels.
							detectedFaces = new FaceDetector.Face[4];
							faceDetector = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), 4);
							NUMBER = faceDetector.findFaces(bitmap, detectedFaces);
							imView.setNUMBER(NUMBER);
							Log.e("NUMBER", NUMBER + "");

							// 如果照片上面有人臉
							if (NUMBER > 0) {
								ShowToast(NUMBER);
								for (int i = 0; i < NUMBER; i++) {
									FaceDetector.Face face = detectedFaces[i];
									PointF pointF = new PointF();
									face.getMidPoint(pointF);
									eyeDistance = face.eyesDistance() * 2;
									Log.e("eyeDistance", eyeDistance + "");
									Log.e("localPointF.x", pointF.x + "");
									Log.e("localPointF.y", pointF.y + "");
									Point eyeleft = new Point(
											(int) (pointF.x - eyeDistance / 2.0f),
											(int) (pointF.y));
									Log.e("eyeleft", "\u5bb8\ufffd\ufffd\ufffd\u714e\ufffd\ufffd\ufffd\ufffd\ufffd x = " + eyeleft.x
											+ "y = " + eyeleft.y);

									float left = (pointF.x - eyeDistance);
									float top = (pointF.y - eyeDistance - eyeDistance);
									float right = (pointF.x + eyeDistance);
									float bottom = (pointF.y - eyeDistance/3.0f);

									editor.putInt("left" + i, (int) left);
									editor.putInt("top" + i, (int) top);
									editor.putInt("right" + i, (int) right);
									editor.putInt("bottom" + i, (int) bottom);
									editor.putInt("eyeDistance" + i, (int) eyeDistance);
									editor.commit();

									 //自動貼貼
									Integer[] faceInfo = new Integer[2];
									 // Picks a random sticker for each detected face: a category
									 // from 1 to 3, then an item within that category's range of
									 // 1–20, 1–14 or 1–5.
									 faceInfo[0] = (int)(Math.random()*3)+1;
									 if(faceInfo[0] == 1){
									 faceInfo[1] = (int)(Math.random()*20)+1;
									 } else if  (faceInfo[0] == 2){
									 faceInfo[1] = (int)(Math.random()*14)+1;
									 } else if (faceInfo[0] == 3){
									 faceInfo[1] = (int)(Math.random()*5)+1;
									 }
									 WorkSpace.addFace(faceInfo, 1, null);
								}
							}

							findViewById(R.id.barras)
									.setVisibility(View.GONE);
							findViewById(R.id.picControl).setVisibility(
									View.VISIBLE);
							froze_button.setEnabled(true);
							// Marks that a photo, not the live camera, is showing; back and
							// switchCamera set it to true again.
							WorkSpace.showCamera = false;
						}
					}
				}, WorkSpace.height, WorkSpace.width);
			}
		});
		// The previous preview is released before a new one opens the camera index, since the
		// legacy Camera API lets only one client hold a camera.
		workView.layerBack.removeAllViews();
		if (cameraPreview != null) {
			cameraPreview.releaseCamera();
		}
		cameraPreview = new CameraPreview(this, cameraId,
				CameraPreview.LayoutMode.FitToParent);
		workView.layerBack.addView(cameraPreview);

		findViewById(R.id.barras).setVisibility(photoView == null ? View.VISIBLE : View.GONE);
		findViewById(R.id.picControl).setVisibility(photoView == null ? View.GONE : View.VISIBLE);
	}
	
	public void ShowToast(int number) {
		Toast.makeText(this, number + "Faces", 5000).show();
	}

	/**
	 * 
	 * @param path
	 *            圖片路徑
	 * @return
	 */
	public int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, 1);
			// Only the three pure rotations map to an angle. A missing tag defaults to 1 (normal),
			// and flips, other values or an unreadable file all give 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	private void initShowView() {
		// The whole image layer is cleared, not only the old PhotoView.
		if (photoView != null) {
			workView.layerImages.removeAllViews();
			photoView = null;
		}
		photoView = new PhotoView(MainActivity.this);
		// Tapping the photo deactivates every sticker and closes the open fragment, the same as
		// touches that reach onTouchEvent.
		photoView.mAttacher.setTouch(new PhotoViewAttacher.onTouch() {
			@Override
			public void touch() {
				WorkSpace.resetAllStickerActive();
				if (WorkSpace.currentShowFragment != null) {
					getSupportFragmentManager().beginTransaction()
							.remove(WorkSpace.currentShowFragment).commit();
					// executePendingTransactions applies the removal now, before the WorkSpace
					// reference is cleared.
					getSupportFragmentManager().executePendingTransactions();
					WorkSpace.currentShowFragment = null;
				}
			}
		});
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		workView.layerImages.addView(photoView, params);
	}

	/**
	 * Closes any sticker selection and fragment, then restores the bars for the current mode: the
	 * capture bar for camera, the photo controls for gallery.
	 */
	private void gotoMainPage() {
		WorkSpace.resetAllStickerActive();
		if (WorkSpace.currentShowFragment != null) {
			getSupportFragmentManager().beginTransaction()
					.remove(WorkSpace.currentShowFragment).commit();
			getSupportFragmentManager().executePendingTransactions();
			WorkSpace.currentShowFragment = null;
		}
		if (currentAction == ACTION_CAMERA) {
			findViewById(R.id.barras).setVisibility(View.VISIBLE);
			findViewById(R.id.picControl).setVisibility(View.GONE);
		} else {
			findViewById(R.id.barras).setVisibility(View.GONE);
			findViewById(R.id.picControl).setVisibility(View.VISIBLE);
		}
	}

	public void initData() {
		// Always builds a new FaceFragment, unlike showFace, and leaves showface unchanged.
		WorkSpace.currentShowFragment = new FaceFragment(this);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_content, WorkSpace.currentShowFragment)
				.commit();
		getSupportFragmentManager().executePendingTransactions();
	}

	/**
	 * Reuses the fragment held in WorkSpace if there is one. Setting showface lets back press and
	 * dismiss close it first.
	 */
	public void showFace(View view) {
		showface = true;
		displayInterstitial();
		if (WorkSpace.currentShowFragment == null) {
			WorkSpace.currentShowFragment = new FaceFragment(this);
		}
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.fragment_content, WorkSpace.currentShowFragment)
				.commit();
		getSupportFragmentManager().executePendingTransactions();
	}

	public void share(View view) {
		displayInterstitial();
		WorkSpace.resetAllStickerActive();
		// The bitmap belongs to the view's drawing cache, so it is handed to shareBitmapAndText
		// before destroyDrawingCache frees it.
		WorkSpace.workView.setDrawingCacheEnabled(true);
		Bitmap bitmap = WorkSpace.workView.getDrawingCache();
		BitmapUtil.getInstance().shareBitmapAndText(this, bitmap,
				"is from cameraEditor");
		WorkSpace.workView.setDrawingCacheEnabled(false);
		WorkSpace.workView.destroyDrawingCache();
	}

	public void save(View view) {
		displayInterstitial();
		// As in share, stickers are deactivated first so none is captured in its active state.
		WorkSpace.resetAllStickerActive();
		WorkSpace.workView.setDrawingCacheEnabled(true);
		Bitmap bitmap = WorkSpace.workView.getDrawingCache();
		long dateTaken = System.currentTimeMillis();
		// The file name comes from the current time; refreshGallery gets the name that putJPG
		// returns, not the local one.
		String filename = DateFormat.format("yyyy-MM-dd_kk.mm.ss", dateTaken)
				.toString() + ".jpg";
		filename = BitmapIoCache.getInstance().putJPG(filename, bitmap);
		BitmapUtil.getInstance().refreshGallery(this, filename);
		WorkSpace.workView.setDrawingCacheEnabled(false);
		WorkSpace.workView.destroyDrawingCache();
		Toast.makeText(this, "save success", 3).show();
	}
	
	
	public void back(View view) {
		// Gallery mode has no live camera to return to, so back closes the screen.
		if (currentAction == ACTION_GALLERY) {
			finish();
		} else {
			// Drops the photo, restarts the stopped preview and clears all stickers; cameraPreview
			// must already exist, which cameraWorkView in onResume provides.
			WorkSpace.showCamera = true;
			WorkSpace.workView.layerImages.removeAllViews();
			photoView = null;
			cameraPreview.startPreview();
			findViewById(R.id.barras).setVisibility(View.VISIBLE);
			findViewById(R.id.picControl).setVisibility(View.GONE);
			gotoMainPage();
			WorkSpace.layerStickers.removeAllViews();
		}
	}

	public void AddFace(View view) {

		Integer[] faceInfo = new Integer[2];
		// Same random pick as in the capture path. For example, Math.random() of 0.7 gives
		// (int)2.1 + 1 = 3, so the item comes from 1–5.
		faceInfo[0] = (int)(Math.random()*3)+1;
		if(faceInfo[0] == 1){
		faceInfo[1] = (int)(Math.random()*20)+1;
		} else if  (faceInfo[0] == 2){
		faceInfo[1] = (int)(Math.random()*14)+1;
		} else if (faceInfo[0] == 3){
		faceInfo[1] = (int)(Math.random()*5)+1;
		}
		WorkSpace.addFace(faceInfo, 1, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no child view consumed arrive here; they deactivate stickers and close
		// the fragment before the default handling.
		WorkSpace.resetAllStickerActive();
		if (WorkSpace.currentShowFragment != null) {
			getSupportFragmentManager().beginTransaction()
					.remove(WorkSpace.currentShowFragment).commit();
			getSupportFragmentManager().executePendingTransactions();
			WorkSpace.currentShowFragment = null;
		}
		return super.onTouchEvent(event);

	}

	@SuppressLint("NewApi")
	public void switchCamera(View view) {
		WorkSpace.showCamera = true;
		// The old camera is released before the next index is opened.
		cameraPreview.releaseCamera();
		int count = Camera.getNumberOfCameras();
		// Cycles through the device's cameras: with two cameras, the index goes 0, 1, 0.
		cameraId = (cameraId + 1) % count;
		workView.layerBack.removeAllViews();
		cameraPreview = new CameraPreview(this, cameraId,
				CameraPreview.LayoutMode.FitToParent);
		workView.layerBack.addView(cameraPreview);
		// In camera mode, back(null) drops any shown photo, restarts the new preview and resets
		// the bars.
		back(null);
	}

	public void dismiss() {
		// Closes the fragment only when showFace opened it.
		if (showface) {
			if (WorkSpace.currentShowFragment != null) {
				getSupportFragmentManager().beginTransaction()
						.remove(WorkSpace.currentShowFragment).commit();
				getSupportFragmentManager().executePendingTransactions();
				WorkSpace.currentShowFragment = null;
			}
			showface = false;
		}
	}

	@Override
	public void onBackPressed() {
		// Back is handled in order: an open face fragment closes first, then a captured photo
		// returns to the live camera, and only otherwise does the activity handle back.
		if (showface) {
			if (WorkSpace.currentShowFragment != null) {
				getSupportFragmentManager().beginTransaction()
						.remove(WorkSpace.currentShowFragment).commit();
				getSupportFragmentManager().executePendingTransactions();
				WorkSpace.currentShowFragment = null;
			}
			showface = false;
		} else {
			if (currentAction == ACTION_CAMERA && photoView != null) {
				back(null);
			} else {
				super.onBackPressed();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The camera is stopped and dropped while paused, and onResume builds a new preview
		// through cameraWorkView; when no preview exists, as in gallery mode, nothing is done.
		if (cameraPreview != null) {
			cameraPreview.stop();
			WorkSpace.workView.layerBack.removeView(cameraPreview);
			cameraPreview = null;
		}
	}

	// 導廣告
	public void displayInterstitial() {
		// If Ads are loaded, show Interstitial else show nothing.
		if (interstitial.isLoaded()) {
			// Showing one ad starts loading its replacement; the second unit is shown only while
			// the first is not ready, and if neither is ready nothing happens.
			interstitial.show();
			interstitial.loadAd(new AdRequest.Builder().build());
		} else if (!interstitial.isLoaded() && interstitial2.isLoaded()) {
			interstitial2.show();
			interstitial2.loadAd(new AdRequest.Builder().build());
		}
	}

}
