package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device's MediaStore (the media authority): it keeps the pictures inserted in
 * it and answers a query on a picture's uri with one row whose _data column is its file path.
 */
public class MediaStoreStandIn extends ContentProvider {
	private final List<String> paths = new ArrayList<String>();

	/**
	 * Puts the stand-in in place for the media authority, holding the picture; returns its uri.
	 */
	public static Uri holding(String path) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, path);
		return Robolectric.setupContentProvider(MediaStoreStandIn.class, "media")
				.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		paths.add(values.getAsString(MediaStore.Images.Media.DATA));
		return ContentUris.withAppendedId(uri, paths.size());
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// Ignores projection, selection and sort order and gives only the _data column, where
		// MediaStore would apply them.
		MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
		long id = ContentUris.parseId(uri);
		if (id >= 1 && id <= paths.size()) {
			cursor.addRow(new Object[] { paths.get((int) id - 1) });
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Removes nothing and reports no rows, unlike MediaStore.
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
