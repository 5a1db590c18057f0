/*
 * Only _data=? queries on existing files get a row, its _ID fixed from 1 by first lookup; insert
 * returns null where Android's media store returns a Uri.
 */
package com.mivorio.dev337735.app650869;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device's media store, which Robolectric does not rebuild whole: as on Android
 * 11 and later, a file that an app writes under shared storage has a row of its own, found by its
 * _data path. Robolectric's own media store indexes no file written by path and refuses a _data
 * insert, as Android 11 does. The tests register it as the host's "media" provider.
 */
public class MediaStoreStandIn extends ContentProvider {

	private final List<String> indexed = new ArrayList<>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID});
		String path = selectionArgs[0];
		if (selection.startsWith(MediaStore.MediaColumns.DATA + "=?") && new File(path).isFile()) {
			if (!indexed.contains(path)) {
				indexed.add(path);
			}
			rows.addRow(new Object[]{indexed.indexOf(path) + 1});
		}
		return rows;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
