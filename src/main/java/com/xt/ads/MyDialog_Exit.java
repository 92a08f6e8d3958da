/*
 * Shows an exit dialog that cycles through promoted apps. Every constructor inflates
 * dialog_exit_style1 and routes clicks on yes, no, more and splash to onClick. After init supplies
 * the image loader and app lists, each showMore advances to the next app in apps_new, loads its
 * image into splash, picks one of three logo badges at random and shows the dialog; with no apps
 * it finishes the activity instead. yes dismisses and finishes the activity, no only dismisses,
 * more lists apps_all in a MyDialog_ListView, and splash opens the current app. The context is
 * cast to Activity, so it must be one.
 */
package com.xt.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;

public class MyDialog_Exit extends Dialog implements android.view.View.OnClickListener {

	private Context context;
	private ArrayList<App> apps_new;
	private Button yes, no, more;
	private ImageView splash, logo;
	private ImageLoader imageLoader;
	private ArrayList<App> apps_all;
	/**
	 * Static, so one value is shared by every dialog; open appends it to URLs of apps whose type
	 * is not "market".
	 */
	public static String uuid = "";
	/**
	 * Starts at -1 so the first showMore moves it to index 0.
	 */
	private int i = -1;

	public MyDialog_Exit(Context context) {
		super(context);
		this.context = context;
		setData();
	}

	public MyDialog_Exit(Context context, int theme) {
		super(context, theme);
		this.context = context;
		setData();
	}

	public MyDialog_Exit(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
		setData();
	}

	private void setData() {

		this.setContentView(R.layout.dialog_exit_style1);
		yes = (Button) this.findViewById(R.id.yes);
		no = (Button) this.findViewById(R.id.no);
		more = (Button) this.findViewById(R.id.more);
		splash = (ImageView) this.findViewById(R.id.splash);
		logo = (ImageView) this.findViewById(R.id.icon);

		yes.setOnClickListener(this);
		no.setOnClickListener(this);
		more.setOnClickListener(this);
		splash.setOnClickListener(this);

	}

	/**
	 * Must run before showMore or the more button; apps_all feeds the list dialog.
	 */
	public void init(ImageLoader imageLoader, ArrayList<App> apps_new, ArrayList<App> apps_all) {
		this.imageLoader = imageLoader;
		this.apps_new = apps_new;
		this.apps_all = apps_all;
	}

	public void showMore() {
		if (apps_new == null || apps_new.size() == 0) {
			((Activity) context).finish();
			return;
		}
		i++;
		// Wraps the index; with three apps it runs 0, 1, 2, 0 on successive calls.
		i %= apps_new.size();
		App app = apps_new.get(i);

		// The xtad drawable is shown while the image loads and also if loading fails.
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(splash, R.drawable.xtad, R.drawable.xtad);
		String uri = app.getImg();
		imageLoader.get(uri, listener);

		// Math.random() is below 1, so k is 0, 1 or 2 and one case always matches.
		int k = (int) (Math.random() * 3);
		switch (k) {
		case 0:
			logo.setBackgroundResource(R.drawable.dialog_freegameexcellent);
			break;
		case 1:
			logo.setBackgroundResource(R.drawable.dialog_hotgameexcellent);
			break;
		case 2:
			logo.setBackgroundResource(R.drawable.dialog_newgameexcellent);
			break;
		}

		this.show();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.yes) {
			this.dismiss();
			((Activity) context).finish();
		} else if (id == R.id.no) {
			this.dismiss();
		} else if (id == R.id.more) {
			// The list dialog gets the full app list and the same image loader.
			MyDialog_ListView dialog = new MyDialog_ListView(context, R.style.processDialog);
			dialog.init(apps_all, imageLoader);
			dialog.showView(R.layout.more);
		} else if (id == R.id.splash) {
			// Opens the app last shown by showMore.
			open(context, apps_new.get(i));
		}
	}

	/**
	 * Market links go to the Play Store app; other links get uuid appended.
	 */
	static void open(Context context, App app) {
		if (app.getType().equals("market")) {

			Uri u = Uri.parse(app.getUrl());
			Intent it = new Intent(Intent.ACTION_VIEW, u);
			// Targets the Play Store activity directly; if it is not installed, startActivity
			// throws and the catch below only prints the trace. NEW_TASK lets a non-Activity
			// context start it.
			it.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(it);
			} catch (Exception e) {

				e.printStackTrace();
			}
		} else {
			try {
				// The uuid is concatenated before parsing, so it becomes part of the URL string.
				Uri u = Uri.parse(app.getUrl() + uuid);
				Intent it = new Intent(Intent.ACTION_VIEW, u);
				context.startActivity(it);
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
	}
}
