/*
 * Holds shared static state (activity, views, screen sizes) and places StickerImageView children
 * onto layerStickers. addFace reads the screen size, imView and settings from
 * MainActivity.mainActivity, loads the asset bitmap named by its type and id, then takes one of
 * three paths. When imView reports faces and tag is 1, it clears the layer and adds one random
 * sticker per face, placed from values stored in settings for that face. Otherwise it adds a
 * single sticker, built from the given type and id when b is null or from b itself, with fixed
 * margins. activity and layerStickers must be assigned before addFace runs.
 */
package com.vellavia.animalface;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

public class WorkSpace {
	public static int width;
	public static int height;
	static int TAG;

	public static MainActivity activity;
	public static WorkView workView;
	public static Uri currentSelectPhotoUri;
	public static boolean showCamera = false;
	static Bitmap bsticker;

	public static int screenWidth;
	public static int screenHeight;

	static int screenWidh;
	static int screenHeigh;
	static int margin = (screenWidth * 25) / 480;

	public static IMView imView;
	public static Fragment currentShowFragment;
	public static RelativeLayout layerStickers;

	/**
	 * Turns off the active state of each StickerImageView child, skips children of other types,
	 * and does nothing while layerStickers is null.
	 */
	public static void resetAllStickerActive() {
		if (layerStickers != null) {
			for (int i = 0; i < layerStickers.getChildCount(); i++) {
				View child = layerStickers.getChildAt(i);
				if (child instanceof StickerImageView) {
					((StickerImageView) child).setActive(false);
				}
			}
		}
	}

	public static void addFace(Integer[] names, int tag, Bitmap b) {
		imView = MainActivity.mainActivity.imView;
		screenWidh = MainActivity.mainActivity.screenWidth;
		screenHeigh = MainActivity.mainActivity.screenHeight;
		SharedPreferences settings = MainActivity.mainActivity.settings;
		Log.e("imView.getNUMBER", String.valueOf(imView.getNUMBER()));

		// Stored in the static field, which the face branch below then tests.
		TAG = tag;
		// names must hold at least two entries, type then id; for example {1, 3} builds the asset
		// path "V1/3.png".
		int type = names[0];
		int id = names[1];
		String name = String.format("V%d/%d.png", type, id);
		try {
			InputStream ims = activity.getAssets().open(name);
			bsticker = BitmapFactory.decodeStream(ims);
			ims.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		float fwidth = bsticker.getWidth();// 输出贴画原始宽度
		float fheight = bsticker.getHeight();// 输出贴画原始高度

		// The smaller scale makes the bitmap fit inside width by height; for example 480 by 800
		// with a 240 by 200 bitmap gives min(2.0, 4.0) = 2.0.
		float ratio = Math.min(width / fwidth, height / fheight);// 等比例缩放
		int widthadd = (int) (fwidth * ratio) + margin * 2;// 因为做了缩放操作，底框
															// 的 尺寸也要相应调整
		int heightadd = (int) (fheight * ratio) + margin * 2;// 因为做了缩放操作，底框
																// 的 尺寸也要相应调整

		if (imView.getNUMBER() > 0 && TAG == 1) {
			// Put a random sticker over every detected face stored in the settings
			layerStickers.removeAllViews();
			// The view count comes from imView.getNUMBER(), and the layer was emptied first, so
			// only this set of face stickers remains.
			for (int i = 0; i < imView.getNUMBER(); i++) {
				// Math.random() * 1 truncates to 0, so type is always 1 here and id falls in 1 to
				// 6.
				type = (int) (Math.random() * 1) + 1;
				id = 0;

				if (type == 1) {
					id = (int) (Math.random() * 6) + 1;
				} else if (type == 2) {
					id = (int) (Math.random() * 14) + 1;
				} else if (type == 3) {
					id = (int) (Math.random() * 5) + 1;
				}
				StickerImageView stickerView = new StickerImageView(activity,
						type, id);
				// Keys are indexed by face number i, so face 0 reads "left0", "top0" and so on; a
				// missing key yields 0.
				int left = settings.getInt("left" + i, 0);
				int top = settings.getInt("top" + i, 0);
				int right = settings.getInt("right" + i, 0);
				int bottom = settings.getInt("bottom" + i, 0);
				int eyedistance = settings.getInt("eyeDistance" + i, 0);
				Log.e("left", String.valueOf(left));
				Log.e("top", String.valueOf(top));
				Log.e("right", String.valueOf(right));
				Log.e("bottom", String.valueOf(bottom));
				// The box spans 7 eye distances each way (2.5 + 4.5 across, 1.6 + 5.4 down). For
				// example, left 300, top 400, eye distance 40 on a 1080 by 1920 screen gives
				// margins 200, 336, 600 and 1304, a 280 by 280 box.
				RelativeLayout.LayoutParams margin_lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				// Margins derived from the face position and eye distance
				margin_lp.setMargins(left - (int) (2.5 * eyedistance), top
						- (int) (1.6 * eyedistance), screenWidh - left
						- (int) (4.5 * eyedistance), screenHeigh - top
						- (int) (5.4 * eyedistance));
				stickerView.setLayoutParams(margin_lp);
				layerStickers.addView(stickerView);
			}
		}

		else if (b == null) {
			// Uses the type and id from names, so this sticker matches the asset loaded above.
			StickerImageView stickerView = new StickerImageView(activity, type,
					id);

			RelativeLayout.LayoutParams margin_lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			// Fixed margins from the screen size; on 1080 by 1920 they are -240, -40, 120 and 680,
			// so the box starts partly off the left and top edges.
			margin_lp.setMargins((screenWidh / 3 - 200) - 400,
					(screenHeigh / 3 - 200) - 400,
					(screenWidh * 2 / 3 - 200) - 400, (screenHeigh * 2 / 3 - 200) - 400);

			stickerView.setLayoutParams(margin_lp);
			layerStickers.addView(stickerView);

		} else {
			// The caller's bitmap supplies the image, so the type and id from names are not used
			// for this view.
			StickerImageView stickerView = new StickerImageView(activity, b);
			RelativeLayout.LayoutParams margin_lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			margin_lp.setMargins((screenWidh / 3 - 200) - 400,
					(screenHeigh / 3 - 200) - 400,
					(screenWidh * 2 / 3 - 200) - 400, (screenHeigh * 2 / 3 - 200) - 400);
			stickerView.setLayoutParams(margin_lp);
			layerStickers.addView(stickerView);
		}

	}

}
