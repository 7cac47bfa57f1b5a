/*
 * Serves image items from a process-wide list of files. add and the scan_file call append a file
 * and return a content URI whose last segment is its 1-based position. fileOf and query map that
 * segment back to the file. register must run in each test before anything resolves the media
 * authority.
 */
package com.nd.android.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * The device's media store as far as pictures need it: each picked picture, and each file a camera
 * is asked to write (Android turns a file:// EXTRA_OUTPUT into a media item through "scan_file"),
 * is a row content://media/external/images/media/N with its file in _data (and _id, _size).
 */
public class MediaStoreProvider extends ContentProvider {
	static final String AUTHORITY = "media";
	/**
	 * Static, so every provider instance and every test in the process share one numbering. Only
	 * this class touches the list and it only appends, so item N keeps naming the same file.
	 */
	private static final List<File> files = new ArrayList<File>();

	/** Installs the media store (Host.launch; Robolectric drops providers between tests). */
	static void register() {
		Robolectric.buildContentProvider(MediaStoreProvider.class).create(AUTHORITY);
	}

	/** Adds the picture to the media store and returns its item URI. */
	static synchronized Uri add(File file) {
		files.add(file);
		// The size after the append is the new item's number: the first file added becomes
		// .../images/media/1, the third .../3.
		return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(files.size()));
	}

	/** The file of a media item URI, or null. */
	static synchronized File fileOf(Uri uri) {
		try {
			// Reverses add: segment "3" gives index 2. A non-numeric segment, "0", a number past
			// the end or a null uri each throw a RuntimeException, which the catch turns into
			// null.
			return files.get(Integer.parseInt(uri.getLastPathSegment()) - 1);
		} catch (RuntimeException e) {
			return null;
		}
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		if ("scan_file".equals(method)) {
			// Any other method returns an empty Bundle.
			out.putParcelable(Intent.EXTRA_STREAM, add(new File(arg)));
		}
		return out;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		String[] columns = projection != null ? projection
				: new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE };
		MatrixCursor c = new MatrixCursor(columns);
		File f = fileOf(uri);
		// An unknown URI still yields a cursor with the columns, just no rows.
		if (f == null) {
			return c;
		}
		// Unknown columns stay null. _id is the segment as a String, and _size is 0 for a file
		// that no longer exists.
		Object[] row = new Object[columns.length];
		for (int i = 0; i < columns.length; i++) {
			if (MediaStore.Images.Media.DATA.equals(columns[i])) {
				row[i] = f.getAbsolutePath();
			} else if (MediaStore.Images.Media.SIZE.equals(columns[i])) {
				row[i] = f.length();
			} else if (MediaStore.Images.Media._ID.equals(columns[i])) {
				row[i] = uri.getLastPathSegment();
			}
		}
		c.addRow(row);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return "image/png";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
