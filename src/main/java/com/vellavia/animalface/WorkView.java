/*
 * Stacks three full-size RelativeLayout layers (back, images, border) in that order, so each later
 * layer draws above the earlier ones.
 */
package com.vellavia.animalface;

import android.content.Context;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class WorkView extends RelativeLayout {
	public List<StickerImageView> stickerImageViews = new ArrayList<StickerImageView>();

	public RelativeLayout layerBack;
	public RelativeLayout layerImages;
	public RelativeLayout layerBorder;

	public WorkView(Context context) {
		super(context);

		init();
	}

	public void init() {
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		layerBack = new RelativeLayout(getContext());
		addView(layerBack, lp);

		layerImages = new RelativeLayout(getContext());
		addView(layerImages, lp);

		layerBorder = new RelativeLayout(getContext());
		addView(layerBorder, lp);
	}

	/**
	 * width becomes left and right padding, height top and bottom, shrinking the content area by
	 * twice each value.
	 */
	public void setSize(int width, int height) {
		setPadding(width, height, width, height);
	}
}
