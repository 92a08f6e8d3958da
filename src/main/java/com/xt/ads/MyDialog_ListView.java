/*
 * A dialog that lists apps as a grid of pictures. init supplies the App list and a Volley
 * ImageLoader; showView then sets the layout, fills the grid from that list and shows the dialog.
 * A tap passes the chosen App to MyDialog_Exit.open.
 */
package com.xt.ads;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;

/**
 * Shows every app's picture in a grid; a tap opens that app's link.
 */
public class MyDialog_ListView extends Dialog {

	private Context context;
	private ArrayList<App> apps;
	private ImageLoader imageLoader;

	public MyDialog_ListView(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	/**
	 * Must run before showView, because the adapter reads both fields while the grid draws.
	 */
	public void init(ArrayList<App> apps, ImageLoader imageLoader) {
		this.apps = apps;
		this.imageLoader = imageLoader;
	}

	/**
	 * layout holds the grid R.id.gridview.
	 */
	public void showView(int layout) {
		// The layout has to contain R.id.gridview, or findViewById returns null.
		setContentView(layout);
		GridView gridview = (GridView) findViewById(R.id.gridview);
		gridview.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return apps.size();
			}

			@Override
			public Object getItem(int position) {
				return apps.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View item = convertView;
				if (item == null) {
					// Recycled cells keep their inflated moreitem layout.
					item = LayoutInflater.from(context).inflate(R.layout.moreitem, parent, false);
				}
				ImageView icon = (ImageView) item.findViewById(R.id.sItemIcon);
				// xtad shows both while the image loads and when it fails; a recycled cell makes a
				// fresh request for its new app.
				imageLoader.get(apps.get(position).getImg(),
						ImageLoader.getImageListener(icon, R.drawable.xtad, R.drawable.xtad));
				return item;
			}
		});
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MyDialog_Exit.open(context, apps.get(position));
			}
		});
		// The dialog is shown only after the grid is filled.
		show();
	}
}
