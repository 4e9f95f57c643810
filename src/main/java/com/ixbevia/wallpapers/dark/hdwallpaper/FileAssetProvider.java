/*
 * Serves files packed in the app's assets through a content provider, using the URI path, minus
 * its leading slash, as the asset name. onCreate caches the AssetManager that openAssetFile,
 * openTypedAssetFile and query read, so those calls depend on onCreate having run. query returns
 * one row: the last path segment as name and data, a fixed JPEG MIME type, and the asset length
 * when it could be read. insert, update and delete change nothing.
 */
package com.ixbevia.wallpapers.dark.hdwallpaper;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
	/**
	 * Null until onCreate assigns the context's asset manager.
	 */
	private AssetManager localAssetManager = null;

	public FileAssetProvider() {
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		// Strips the leading "/", so the path "/Gallery221280/gallery_0/a.jpg" becomes the asset
		// name "Gallery221280/gallery_0/a.jpg".
		String uriPath = uri.getPath().substring(1);

		if (uriPath != null) {
			try {
				// openFd throws IOException for a missing asset or one stored compressed in the
				// package; either way control falls through to the FileNotFoundException below.
				return this.localAssetManager.openFd(uriPath);
			} catch (IOException ex) {
			}
		}

		throw new FileNotFoundException(buildErrorMessage(uri));
	}

	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
		// Resolves the asset the same way as openAssetFile; mimeTypeFilter and opts are ignored.
		String uriPath = uri.getPath().substring(1);

		if (uriPath != null) {
			try {
				return this.localAssetManager.openFd(uriPath);
			} catch (IOException ex) {
			}
		}

		throw new FileNotFoundException(buildErrorMessage(uri));
	}

	private static String buildErrorMessage(Uri uri) {
		// The message comes from a string resource with the URI as its format argument.
		return AndromoApplication.getInstance().getString(R.string.unable_to_open_file, uri);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor result = null;
		// Stays 0 when the asset cannot be opened, which picks the cursor without a size column
		// below.
		long fileSize = 0;

		{
			String uriPath = uri.getPath().substring(1);

			if (uriPath != null) {
				try {
					AssetFileDescriptor fd = this.localAssetManager.openFd(uriPath);

					if (fd != null) {
						try {
							fileSize = fd.getLength();
							// The descriptor is only needed for its length, so it is closed at
							// once.
							fd.close();
						} catch (IOException ex) {
						}
					}
				} catch (IOException ex) {
				}
			}
		}

		// The size column is only reported when the asset length is known
		if (fileSize == 0) {
			result = new MatrixCursor(new String[] { OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA });
			// For a URI ending in ".../gallery_0/a.jpg", both the display name and the data column
			// are "a.jpg".
			result.addRow(new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() });
		} else {
			result = new MatrixCursor(new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA });
			result.addRow(new Object[] { uri.getLastPathSegment(), fileSize, "image/jpeg", uri.getLastPathSegment() });
		}

		return result;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		// Every URI is reported as JPEG, whatever the asset holds.
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		this.localAssetManager = getContext().getAssets();
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

}
