/*
 * Shows a grid of photos stored in the app's assets and lets the user open one, share it, or set
 * it as wallpaper. ThumbnailAdapter reads file names from a string-array resource and asks
 * ThumbnailCache for each thumbnail; a tap reaches onPhotoClick, and a long press opens a context
 * menu whose item id carries the photo index. Sharing sends a FileAssetProvider content URI for
 * the asset. Setting a wallpaper first checks the storage permission, keeping the index in
 * pendingPosition until the permission result. It then either streams the asset to
 * WallpaperManager or copies it to the public Pictures folder, registers it in MediaStore and
 * offers an ATTACH_DATA chooser.
 */
package com.ixbevia.wallpapers.dark.hdwallpaper;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery221280 extends AndromoActivity implements PhotoClickListener {
	/**
	 * Receives ACTION_WALLPAPER_CHANGED; it shows a toast only while wallpaperPending is set, so
	 * changes made elsewhere stay silent, and clears the flag so each attempt toasts once.
	 */
	final class WallpaperSetReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (Gallery221280.this.wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				Gallery221280.this.wallpaperPending = false;
			}
		}
	}

	public static final class ThumbnailAdapter extends RecyclerView.Adapter {
		/**
		 * One grid cell: forwards taps to the listener and builds the long-press menu for its
		 * position.
		 */
		public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			private PhotoClickListener clickListener = null;
			ImageView thumbnail = null;

			public ThumbnailHolder(View itemView, int thumbnailSize, PhotoClickListener clickListener) {
				super(itemView);

				this.clickListener = clickListener;

				itemView.setOnClickListener(this);

				// The context menu is only attached when at least one of its two actions is
				// enabled.
				if (Gallery221280.wallpaperEnabled || Gallery221280.shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}

				this.thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);

				if (this.thumbnail != null) {
					// Thumbnails are square, with the side set to the column width computed in
					// onCreate.
					this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}

			@Override
			public final void onClick(View view) {
				if (this.clickListener != null) {
					// The adapter position is also the index into the photo arrays used by the
					// activity.
					int photoIndex = getAdapterPosition();

					this.clickListener.onPhotoClick(photoIndex);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
				int photoIndex = getAdapterPosition();

				contextMenu.setHeaderTitle(R.string.photo_context_menu_title);

				if (Gallery221280.wallpaperEnabled) {
					// The action is carried as the group id and the photo index as the item id;
					// onContextItemSelected reads both back.
					contextMenu.add(PHOTO_CONTEXT_MENU_SETWALLPAPER_ID, photoIndex, 0, R.string.photo_context_menu_wallpaper);
				}

				if (Gallery221280.shareEnabled) {
					contextMenu.add(PHOTO_CONTEXT_MENU_SHARE_ID, photoIndex, 0, R.string.photo_context_menu_share);
				}
			}
		}

		private final LayoutInflater inflater;
		private int thumbnailSize = 0;

		private PhotoClickListener clickListener;

		private ThumbnailCache imageLoader = null;

		/**
		 * Thumbnail file names; getPhotoPath reads a different array,
		 * R.array.Gallery221280_photo_files, at the same position, so both arrays must list the
		 * photos in the same order.
		 */
		int arrayResId = R.array.Gallery221280_photo_index_files;

		Resources resources = null;

		String[] photoFiles;

		@Override
		public final int getItemCount() {
			return this.photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			final ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;

			if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
				// An entry "a.jpg" becomes the asset path "Gallery221280/gallery_0/a.jpg", the
				// same form getPhotoPath builds.
				final String photoFile = "Gallery221280/gallery_0" + "/" + this.photoFiles[position];

				BitmapDrawable thumbnailDrawable = null;

				ThumbnailCallback callback = new ThumbnailCallback(thumbnailHolder.thumbnail, photoFile);

				// The tag marks which file the view is waiting for until the thumbnail is available
				thumbnailHolder.thumbnail.setTag(photoFile);
				thumbnailDrawable = this.imageLoader.getThumbnail(photoFile, callback);

				if (thumbnailDrawable != null) {
					// When the cache returns a drawable at once, it is shown directly and the tag
					// is cleared, since the view no longer waits for a file.
					thumbnailHolder.thumbnail.setImageDrawable(thumbnailDrawable);
					thumbnailHolder.thumbnail.setTag(null);
				}
			}
		}

		public ThumbnailAdapter(Context context, int thumbnailSize, PhotoClickListener clickListener) {
			this.inflater = LayoutInflater.from(context);
			this.imageLoader = ThumbnailCache.getInstance(context);
			this.resources = context.getResources();
			// Read once at construction; getItemCount reports this array's length.
			this.photoFiles = this.resources.getStringArray(this.arrayResId);
			this.thumbnailSize = thumbnailSize;
			this.clickListener = clickListener;
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Inflated without attaching to the parent, as RecyclerView adds the view itself.
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);

			return new ThumbnailHolder(itemView, this.thumbnailSize, this.clickListener);
		}
	}

	/**
	 * Group ids of the context menu entries, matched in onContextItemSelected.
	 */
	private static final int PHOTO_CONTEXT_MENU_SETWALLPAPER_ID = 1;

	private static final int PHOTO_CONTEXT_MENU_SE_WALLPAPER_ID = 2;

	private static final int PHOTO_CONTEXT_MENU_SHARE_ID = 3;

	/**
	 * Static, so the holders can read these flags when building the context menu.
	 */
	private static boolean wallpaperEnabled = !AppUtils.disableWallpaper();

	private static boolean shareEnabled = true;

	private static AndromoActivity.OptionHelper sharedHelper = new AndromoActivity.OptionHelper();

	ThumbnailAdapter adapter;

	/**
	 * -1 marks the index as not yet loaded; onCreate fills it from IndexStore.
	 */
	int cachedIndex = -1;

	protected RecyclerView.LayoutManager layoutManager;

	private int lastIndex = -1;

	/**
	 * Request code for the storage permission; onRequestPermissionsResult only handles the value
	 * 2.
	 */
	int permissionRequestCode;

	protected RecyclerView recyclerView;

	/**
	 * Holds the chosen photo index across the asynchronous permission request.
	 */
	private int pendingPosition;

	/**
	 * Set just before WallpaperManager.setStream and cleared on failure or by
	 * WallpaperSetReceiver.
	 */
	private boolean wallpaperPending = false;

	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

	private int columnWidth = 0;

	private int columnCount = 0;

	/**
	 * 1 selects a grid layout; 0, 2 and any other value give a vertical list.
	 */
	private int layoutType = 1;

	@Override
	protected final boolean isOptionEnabled() {
		return sharedHelper.isEnabledFor(this, "none");
	}

	@Override
	protected final boolean shouldShowAds() {
		return false;
	}

	@Override
	public final String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getActivityType() {
		return "Photo Index";
	}

	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Gallery221280_activity_title);
	}

	@Override
	protected final void setContentLayout() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter f = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		registerReceiver(this.wallpaperReceiver, f);

		if (this.cachedIndex == -1) {
			this.cachedIndex = IndexStore.getIndex(this);
		}

		setActivityTitle(R.string.Gallery221280_activity_title);

		this.recyclerView = (RecyclerView) findViewById(R.id.recycler);

		if (this.recyclerView != null) {
			// Fit at least three thumbnails across the shorter screen side
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// Example for a 1000×1900 display: min(333, 633) = 333, and 1000 / 333 = 3 columns.
			// Since 3 < 1000 / 333.0 ≈ 3.003, the count rises to 4, and the width becomes 1000 / 4
			// = 250.
			this.columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			this.columnCount = display.getWidth() / this.columnWidth;

			// Rounds the column count up when the display width is not an exact multiple of the
			// column width.
			if (this.columnCount < (double) display.getWidth() / this.columnWidth) {
				++this.columnCount;
			}

			// Recomputed from the final count so that the columns fill the display width.
			this.columnWidth = display.getWidth() / this.columnCount;
			this.recyclerView.setHasFixedSize(true);

			switch (this.layoutType) {
				case 0:
					this.layoutManager = new LinearLayoutManager(this);
					break;
				case 1:
					this.layoutManager = new GridLayoutManager(this, this.columnCount);
					break;
				case 2:
					this.layoutManager = new LinearLayoutManager(this);
					break;
				default:
					this.layoutManager = new LinearLayoutManager(this);
			}

			this.recyclerView.setLayoutManager(this.layoutManager);
			this.adapter = new ThumbnailAdapter(this, this.columnWidth, this);

			if (this.layoutType == 1) {
				// Spacing is only added in the grid layout.
				this.recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			}

			this.recyclerView.setAdapter(this.adapter);
		}

		AdManager.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.BannerPlacement.CONTENT);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(this.wallpaperReceiver);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public final void refreshAds() {
		super.refreshAds();
		// Reloads the content banner after the base class refreshes its ads.
		AdManager.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.BannerPlacement.CONTENT);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The item id is the photo index set by ThumbnailHolder; an id of -1 is passed on to the
		// base class.
		int photoIndex = item.getItemId();
		boolean result = true;

		if (photoIndex == -1) {
			return super.onContextItemSelected(item);
		}

		switch (item.getGroupId()) {
			case PHOTO_CONTEXT_MENU_SE_WALLPAPER_ID:
				break;
			case PHOTO_CONTEXT_MENU_SHARE_ID:
				if (Gallery221280.shareEnabled) {
					Intent intent = null;

					if (Gallery221280.shareEnabled) {
						intent = new Intent(Intent.ACTION_SEND);
						intent.setType("image/jpeg");
						// When getPhotoPath finds no photo, the intent is dropped and nothing is
						// started.
						String path = getPhotoPath(photoIndex);

						if (path != "") {
							// The URI path is the asset path itself, so FileAssetProvider strips
							// the slash and opens that same asset.
							intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.ixbevia.wallpapers.dark.hdwallpaper.provider.FileAssetProvider/" + path));
							intent = Intent.createChooser(intent, getString(R.string.share_using));
						} else {
							intent = null;
						}
					}

					if (intent != null) {
						startActivity(intent);
					}
				}
				break;
			case PHOTO_CONTEXT_MENU_SETWALLPAPER_ID:
				if (Gallery221280.wallpaperEnabled) {
					// The stored code is used by the rationale dialog; the direct request below
					// passes 2 as a literal.
					this.permissionRequestCode = 2;
					this.pendingPosition = photoIndex;

					// Storage permission is checked because attachAsWallpaper copies the photo
					// into the public Pictures folder.
					if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						// The dialog's OK button requests the permission; Cancel does nothing, and
						// pendingPosition stays unused.
						if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							String message = getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
								@Override
								public final void onClick(DialogInterface dialog, int which) {
									if (which == DialogInterface.BUTTON_POSITIVE) {
										ActivityCompat.requestPermissions(Gallery221280.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery221280.this.permissionRequestCode);
									}
								}
							};
							new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
						} else {
							ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
						}
					} else {
						setAsWallpaper(this.pendingPosition);
					}
				}
				break;
			default:
				return super.onContextItemSelected(item);
		}

		return result;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// A denied or empty result does nothing; codes other than 2 go to the base class.
		if (requestCode == 2) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				setAsWallpaper(this.pendingPosition);
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Builds the asset path from R.array.Gallery221280_photo_files; for example, "b.jpg" becomes
	 * "Gallery221280/gallery_0/b.jpg". Callers compare the result with "" to detect a missing
	 * photo.
	 */
	private String getPhotoPath(int photoIndex) {
		String result = "";
		String[] files = getResources().getStringArray(R.array.Gallery221280_photo_files);

		if (files[photoIndex] != "") {
			result = "Gallery221280/gallery_0" + "/" + files[photoIndex];
		}

		return result;
	}

	private void setAsWallpaper(int photoIndex) {
		if (Gallery221280.wallpaperEnabled) {
			// The direct setStream path is taken only below API 9 when WallpaperCompat reports no
			// attach-intent support; every other case goes through the ATTACH_DATA chooser.
			if (Build.VERSION.SDK_INT < 9 && !WallpaperCompat.supportsAttachIntent()) {
				String photoPath = getPhotoPath(photoIndex);

				if (photoPath != "") {
					try {
						// Set before setStream so that the receiver finds it when the
						// wallpaper-changed broadcast arrives; reset below if the write fails.
						this.wallpaperPending = true;
						InputStream stream = getResources().getAssets().open(photoPath);
						WallpaperManager wm = WallpaperManager.getInstance(this);
						try {
							wm.setStream(stream);
						} finally {
							// Closed in finally, so the asset stream is released even when
							// setStream throws.
							stream.close();
						}
					} catch (IOException ex) {
						this.wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			} else {
				attachAsWallpaper(photoIndex);
			}
		}
	}

	private void attachAsWallpaper(int photoIndex) {
		if (Gallery221280.wallpaperEnabled) {
			String photoPath = getPhotoPath(photoIndex);

			if (photoPath != "") {
				// The asset is copied to a real file first, because the chooser is given a
				// MediaStore URI that other apps can read.
				Uri copyFileUri = copyPhotoToPictures(photoIndex, Gallery221280.wallpaperEnabled);
				Uri dataUri = findOrInsertMediaUri(this, new File(copyFileUri.getPath()));

				if (dataUri != null) {
					Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);

					wallpaperIntent.setDataAndType(dataUri, "image/*");
					wallpaperIntent.putExtra("mimeType", "image/*");
					// The grant flags give the chosen app access to the MediaStore URI.
					wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					Intent chooser = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					try {
						// An ActivityNotFoundException here leads to WallpaperCompat's alternative
						// setter when one exists, otherwise to the same setStream path that
						// setAsWallpaper uses.
						startActivity(chooser);
					} catch (ActivityNotFoundException ex) {
						// No chooser target: fall back to an alternative or set the wallpaper directly
						if (WallpaperCompat.hasAlternativeSetter()) {
							WallpaperCompat.launchAlternativeSetter(this);
						} else {
							try {
								if (photoPath != "") {
									try {
										this.wallpaperPending = true;
										InputStream stream = getResources().getAssets().open(photoPath);
										WallpaperManager wm = WallpaperManager.getInstance(this);
										try {
											wm.setStream(stream);
										} finally {
											stream.close();
										}
									} catch (IOException e) {
										this.wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							} catch (NullPointerException e) {
							}
						}

						return;
					}
				}
			}
		}
	}

	/**
	 * Looks up the image row whose DATA column equals the file's absolute path; if a row is found,
	 * for example with _ID 42, it returns EXTERNAL_CONTENT_URI + "/42". Otherwise it inserts a new
	 * row for an existing file, and it returns null when the file does not exist.
	 */
	private static Uri findOrInsertMediaUri(Context context, File file) {
		String filePath = file.getAbsolutePath();
		Cursor query = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + "=? ", new String[]{filePath}, null);

		if (query != null && query.moveToFirst()) {
			int idColumn = query.getColumnIndex(MediaStore.MediaColumns._ID);
			int id = query.getInt(idColumn);
			// The cursor is closed before each return.
			query.close();
			return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		}

		if (query != null) {
			query.close();
		}

		if (file.exists()) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA, filePath);
			return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}

		return null;
	}

	private Uri copyPhotoToPictures(int photoIndex, boolean wallpaperFlag) {
		String photoPath = getPhotoPath(photoIndex);
		Uri result = null;
		File copyFile = null;

		if (photoPath != "") {
			Uri uri = Uri.parse(photoPath);

			if (uri != null) {
				String fileName = uri.getLastPathSegment();
				// The extension keeps its dot: "b.jpg" gives ".jpg".
				String fileExtension = fileName.substring(fileName.lastIndexOf("."));
				String baseFileName = "";

				if (wallpaperFlag) {
					// With the flag set, copies are named "wallpaper" plus the source extension,
					// for example "wallpaper.jpg", then "wallpaper1.jpg" once that name is taken.
					baseFileName = "wallpaper";

					if (fileName != null && !"".equals(fileName)) {
						fileExtension = fileName.substring(fileName.lastIndexOf("."));
					} else {
						fileExtension = ".jpg";
					}
				} else {
					baseFileName = "image";

					if (fileName != null && !"".equals(fileName)) {
						baseFileName = fileName;
					} else {
						fileExtension = ".jpg";
					}
				}

				File pictureDirectory = null;

				// API 8 and later use getExternalStoragePublicDirectory; older builds assemble the
				// same Pictures path by hand.
				if (Build.VERSION.SDK_INT >= 8) {
					pictureDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Black Wallpaper");
				} else {
					pictureDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Black Wallpaper");
				}

				if (!pictureDirectory.exists()) {
					// mkdirs also creates any missing parent folders.
					pictureDirectory.mkdirs();
				}

				String absolutePath = pictureDirectory.getAbsolutePath();

				if (absolutePath != null) {
					absolutePath = uniqueFileName(absolutePath, baseFileName, fileExtension);
				}

				if (absolutePath != null) {
					result = Uri.parse(absolutePath);

					if (result != null) {
						copyFile = new File(result.getPath());
					}
				}

				if (copyFile != null) {
					try {
						AssetFileDescriptor sourceFD = getResources().getAssets().openFd(photoPath);
						copyStream(sourceFD, copyFile);
						// The media scanner broadcast lets gallery apps index the new file.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
					} catch (IOException ex) {
						ex.printStackTrace();
						// A partial copy is removed, so that no chooser offers it.
						copyFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}

		return result;
	}

	/**
	 * Copies the asset into target through buffered streams in 8 KiB chunks until read returns -1.
	 * Both streams are closed in finally, and any IOException is logged and rethrown so that
	 * copyPhotoToPictures can delete the partial file.
	 */
	private static void copyStream(AssetFileDescriptor assetFD, File target) throws IOException {
		InputStream stream = null;
		OutputStream output = null;

		try {
			byte[] buffer = new byte[8 * 1024];
			stream = new BufferedInputStream(assetFD.createInputStream());
			output = new BufferedOutputStream(new FileOutputStream(target));
			int size;

			while ((size = stream.read(buffer)) != -1) {
				// Only the size bytes of the last read are written, since a read may fill the
				// buffer only partly.
				output.write(buffer, 0, size);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			try {
				if (stream != null) {
					stream.close();
				}

				if (output != null) {
					output.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
				throw ex;
			}
		}
	}

	// Appends an increasing number to the name until no file with that name exists
	private static String uniqueFileName(String path, String name, String fileExtension) {
		// For example, if "wallpaper.jpg" exists, n becomes 1 and "wallpaper1.jpg" is tried, then
		// "wallpaper2.jpg", until a free name is found.
		String uniqueName = name + fileExtension;
		File file = new File(path, uniqueName);
		int n = 0;

		while (file.exists()) {
			uniqueName = name + (++n) + fileExtension;
			file = new File(path, uniqueName);
		}

		return "file://" + path + File.separator + uniqueName;
	}

	/**
	 * Opens the activity class loaded by name, passing the tapped position as the "index_position"
	 * extra. FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing instance in the task.
	 * If the class cannot be found, the tap does nothing.
	 */
	@Override
	public final void onPhotoClick(int position) {
		try {
			@SuppressWarnings("rawtypes")
			Class cls = Class.forName("com.ixbevia.wallpapers.dark.hdwallpaper.Gallery221280_Content");
			Intent intent = new Intent(this, cls);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", position);
			ActivityStarter.start(this, intent);
		} catch (ClassNotFoundException ex) {
		}
	}
}
