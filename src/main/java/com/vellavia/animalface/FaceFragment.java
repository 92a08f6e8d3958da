/*
 * Builds a grid of every sticker in the asset folders V1, V2 and V3, counted in that order through
 * COUNTS. sticker() turns a grid position into a folder and a number, the adapter loads that PNG
 * for each cell, and a tap hands the pair to WorkSpace.addFace and closes the picker through
 * MainActivity.dismiss.
 */
package com.vellavia.animalface;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * The sticker picker: every sticker of V1, V2 and V3 in a grid; a tap puts that one on the photo.
 */
public class FaceFragment extends Fragment {
	/**
	 * How many stickers each folder holds, as AddFace draws from them.
	 */
	static final int[] COUNTS = { 20, 14, 5 };
	private final MainActivity activity;

	public FaceFragment(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		GridView grid = (GridView) inflater.inflate(R.layout.fragment_face, container, false);
		// Each cell is a square the size of the platform's app icon.
		final int size = activity.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				// 20 + 14 + 5 = 39 cells.
				return COUNTS[0] + COUNTS[1] + COUNTS[2];
			}

			@Override
			public Object getItem(int position) {
				return sticker(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled cell keeps its size and only receives a new picture.
				ImageView image = (ImageView) convertView;
				if (image == null) {
					image = new ImageView(activity);
					image.setLayoutParams(new AbsListView.LayoutParams(size, size));
				}
				Integer[] sticker = sticker(position);
				try {
					// Position 22 opens V2/3.png; if an asset fails to open, the error is logged
					// and a recycled cell keeps its old picture.
					InputStream ims = activity.getAssets().open(
							String.format("V%d/%d.png", sticker[0], sticker[1]));
					image.setImageBitmap(BitmapFactory.decodeStream(ims));
					ims.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return image;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				WorkSpace.addFace(sticker(position), 0, null);
				activity.dismiss();
			}
		});
		return grid;
	}

	/**
	 * The folder and number of the sticker at a grid position, counting on through V1, V2, V3.
	 */
	static Integer[] sticker(int position) {
		// Example: 22 is past the 20 of V1, leaving 2 in V2, so [2, 3]; 38 gives [3, 5]. Positions
		// of 39 and above run past the end of COUNTS and throw.
		int folder = 0;
		while (position >= COUNTS[folder]) {
			position -= COUNTS[folder];
			folder++;
		}
		return new Integer[] { folder + 1, position + 1 };
	}
}
