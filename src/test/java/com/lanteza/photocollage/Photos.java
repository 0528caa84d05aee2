package com.lanteza.photocollage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Photos made for the tests: solid JPEGs, and the device's media store listing them (the picker
 * reads it).
 */
public class Photos {

	public static String jpeg(String name, int width, int height, int color) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		// The file goes in the app's cache folder, and the same name overwrites the earlier file.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		// The photo is written as JPEG at quality 95, so the pixels read back close to the colour,
		// not exact.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		return file.getPath();
	}

	/** Three photos: red 400x300, blue 300x400, green 200x200; they are listed by the media store. */
	public static String[] onDevice() throws IOException {
		return inMediaStore(jpeg("red", 400, 300, Color.RED), jpeg("blue", 300, 400, Color.BLUE),
				jpeg("green", 200, 200, Color.GREEN));
	}

	/** The device's media store, listing these images. */
	public static String[] inMediaStore(final String... paths) {
		// This provider answers every query the app's content resolver makes on the media store
		// authority.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
			public boolean onCreate() {
				return true;
			}

			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				// content://media/external/images/media/N is the N-th photo, the bare table all of them.
				MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
				String last = uri.getLastPathSegment();
				for (int i = 0; i < paths.length; i++) {
					// Ids start at 1, e.g. with onDevice, .../media/2 gives the blue photo. A
					// non-numeric last segment gives all photos.
					if (!last.matches("\\d+") || Integer.parseInt(last) == i + 1) {
						cursor.addRow(new Object[] { paths[i] });
					}
				}
				return cursor;
			}

			public String getType(Uri uri) {
				return null;
			}

			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		});
		// The same paths are returned so tests can compare against what the picker reads.
		return paths;
	}
}
