/*
 * Shows the photos listed in a string-array resource, which are bundled as assets, in a swipeable
 * pager. The user can toggle captions, share the current photo or set it as the wallpaper. The
 * pager adapter builds one viewer fragment per entry and keeps weak references to them, so a
 * caption toggle can reach pages that already exist. The caption flag survives recreation through
 * the saved instance state. Sharing copies the asset into internal storage and shares a
 * file-provider URI. Setting a wallpaper either saves a public copy and offers it through an
 * attach-data chooser, or streams the asset straight into WallpaperManager.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery221280_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    /**
     * Set to 2 before each permission request; onRequestPermissionsResult matches the literal 2,
     * so the two must agree.
     */
    private int storagePermissionRequestCode;
    int pendingIndex = -1;
    /**
     * When true, onCreate jumps the pager to the "index_position" extra of the launching intent.
     */
    private boolean restoreIndexFromIntent = true;
    /**
     * Gates the wallpaper menu and context items and both wallpaper-setting paths.
     */
    private boolean canSetWallpaper = !AppUtils.disableWallpaper();
    private boolean canShare = true;
    private boolean captionsEnabled = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set just before this activity hands a stream to WallpaperManager, so the changed broadcast
     * shows a toast only for its own change; cleared by the receiver or on failure.
     */
    private boolean wallpaperSetPending = false;
    /**
     * Caption visibility applied to every page; it starts from captionsEnabled and is toggled from
     * the options menu.
     */
    private boolean captionsShown = captionsEnabled;
    private PhotoHelper photoHelper = null;
    /**
     * Static, so one helper is shared by every instance of this activity.
     */
    private static AndromoActivity.OptionHelper sharedHelper = new AndromoActivity.OptionHelper();

    /**
     * On a wallpaper-changed broadcast, it shows the success toast once and clears the pending
     * flag; changes made while nothing is pending show nothing.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {
        private WallpaperSetReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Gallery221280_Content.this.wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery221280_Content.this.wallpaperSetPending = false;
            }
        }
    }

    @Override
    protected final boolean isOptionEnabled() {
        return sharedHelper.isEnabledFor(this, "none");
    }

    @Override
    public final int getThemeResId() {
        // Maps each of the two unpinned detail themes to its pinned counterpart; any other theme
        // is returned unchanged.
        int theme = super.getThemeResId();
        if (theme == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        if (theme == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }
        return theme;
    }

    @Override
    protected final boolean isDetailActivity() {
        return true;
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityType() {
        return "Photo";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery221280_activity_title);
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_main);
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle(R.string.Gallery221280_activity_title);
        // On recreation the saved flag wins and defaults to shown if the key is absent; a fresh
        // start uses captionsEnabled.
        if (savedInstanceState != null) {
            this.captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            this.captionsShown = this.captionsEnabled;
        }
        this.photoHelper = PhotoHelper.from(this);
        IntentFilter wallpaperReceiverFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        registerReceiver(this.wallpaperReceiver, wallpaperReceiverFilter);
        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.pager = (PhotoViewPager) findViewById(R.id.pager);
        // A 16 dp gap between pages, e.g. 32 px at density 2.0.
        this.pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()));
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.setOnPageChangeListener(this);
        // An index of -1 (no extras or no key) leaves the pager on page 0; false makes the first
        // jump without scroll animation.
        if (this.restoreIndexFromIntent) {
            Bundle bundle = getIntent().getExtras();
            int currentIndex = -1;
            if (bundle != null) {
                currentIndex = bundle.getInt("index_position", -1);
            }
            if (currentIndex != -1) {
                this.pager.setCurrentItem(currentIndex, false);
            }
        }
        // The same banner load is repeated in refreshAds.
        AdManager.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.BannerPlacement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public final void refreshAds() {
        super.refreshAds();
        AdManager.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.BannerPlacement.CONTENT);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    /**
     * Copies the page's asset into internal storage under a timestamped name that keeps the
     * extension, then shares it through the file provider. For example, sunset.jpg becomes
     * <millis>.jpg. Each share writes a new file, and nothing here removes it. The result is null
     * when sharing is off or the index is out of range.
     */
    private Intent createShareIntent(int currentItem) {
        if (this.canShare) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            String assetPath = getPhotoPath(currentItem);

            if (assetPath != "") {
                // The extension is taken from the last dot with the dot included, so the asset
                // name must contain a dot; this runs before the try block.
                String fileName = assetPath.substring(assetPath.lastIndexOf("."));
                fileName = System.currentTimeMillis() + fileName;
                File assetCopyFile = new File(getFilesDir(), fileName);
                try {
                    InputStream asset = getAssets().open(assetPath);
                    byte[] buffer = new byte[1024];
                    FileOutputStream assetOutput = new FileOutputStream(assetCopyFile);
                    while (true) {
                        // Copies in 1 KB chunks until read returns zero or less.
                        int read = asset.read(buffer, 0, 1024);
                        if (read <= 0) {
                            break;
                        }
                        assetOutput.write(buffer, 0, read);
                    }
                    assetOutput.close();
                    asset.close();
                    // The authority is the package name plus ".provider", e.g.
                    // com.ixbevia.wallpapers.dark.hdwallpaper.provider.
                    Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", assetCopyFile);
                    // Lets the receiving app read the content URI.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    return shareIntent;
                } catch (Exception e) {
                    // Any failure in the copy or the URI lookup yields null, so the caller starts
                    // no share.
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Wraps the share intent in a chooser titled share_using; a null share intent gives a null
     * chooser.
     */
    private Intent createShareChooser(int currentItem) {
        if (this.canShare) {
            Intent shareIntent = createShareIntent(currentItem);
            if (shareIntent != null) {
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * Maps a page index to its asset path. For example, index 0 with entry "a.jpg" gives
     * "Gallery221280/gallery_0/a.jpg". An index outside the array gives "", which callers check
     * for before using the path.
     */
    private String getPhotoPath(int currentItem) {
        String assetPath = "";
        String[] fileNames = getResources().getStringArray(R.array.Gallery221280_photo_files);
        if (currentItem >= 0 && currentItem < fileNames.length) {
            assetPath = fileNames[currentItem];
            if (assetPath != "") {
                assetPath = "Gallery221280/gallery_0/" + assetPath;
            }
        }
        return assetPath;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items that are turned off are removed from the inflated menu; the share item is added in
        // code instead.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!this.captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!this.canSetWallpaper) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        MenuItem shareItem;
        if (this.canShare) {
            shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                // Keeps share as an action bar icon rather than in the overflow.
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.captions:
                // Flips the shared flag. The current page is updated with saveOverwrite true, and
                // other cached pages with false.
                this.captionsShown = !this.captionsShown;
                int currentItem = this.pager.getCurrentItem();
                updateFragmentState(currentItem, this.captionsShown, true);
                // Only pages whose fragments are still reachable through the weak map are updated.
                // Pages created later pick up captionsShown from getItem or from the scroll and
                // select callbacks.
                for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
                    Fragment cachedFragment = null;
                    WeakReference<Fragment> reference = this.pagerAdapter.fragmentRefs.get(i);
                    if (reference != null) {
                        cachedFragment = reference.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment) cachedFragment;
                    if (i != currentItem && fragment != null) {
                        fragment.setCaptionsVisible(this.captionsShown, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                setWallpaperWithPermission();
                return true;
            case R.id.share:
                Intent shareChooser = createShareChooser(this.pager.getCurrentItem());
                if (shareChooser != null) {
                    startActivity(shareChooser);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Writing to external storage is needed because the intent path saves a public copy. If the
     * permission is granted, the wallpaper is applied at once. If a rationale is due, a dialog
     * asks first and only OK sends the request. Otherwise the request goes out directly. The
     * answer arrives in onRequestPermissionsResult under code 2.
     */
    private void setWallpaperWithPermission() {
        this.storagePermissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery221280_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery221280_Content.this.storagePermissionRequestCode);
                        }
                    }
                });
                // The request, if any, is made from the dialog callback, so nothing more happens
                // here.
                return;
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            return;
        }
        applyWallpaper(this.pager.getCurrentItem());
    }

    private void showPermissionRationale(String rationaleMessage, DialogInterface.OnClickListener listener) {
        // Both buttons share one listener, which acts only on BUTTON_POSITIVE, so Cancel just
        // closes the dialog.
        new AlertDialog.Builder(this).setMessage(rationaleMessage).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For code 2, the wallpaper is applied only if the first result is a grant. A denial, or
        // an empty result array from a cancelled request, does nothing. The page used is the one
        // current when the answer arrives.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            applyWallpaper(this.pager.getCurrentItem());
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        // Items are told apart by group id (1 for wallpaper, 3 for share) while all use item id 0,
        // which is why onContextItemSelected switches on the group.
        if (this.canSetWallpaper) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.canShare) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        Intent shareChooser;
        int currentItem = this.pager.getCurrentItem();
        if (currentItem == -1) {
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId()) {
            case 1:
                if (this.canSetWallpaper) {
                    setWallpaperWithPermission();
                }
                break;
            // No group 2 item is added here; if one arrives, it is consumed with no action.
            case 2:
                break;
            case 3:
                if (this.canShare && (shareChooser = createShareChooser(currentItem)) != null) {
                    startActivity(shareChooser);
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    /**
     * On API 9 and above, or when WallpaperCompat reports support, the save-and-chooser path is
     * taken. Only otherwise is the asset streamed straight into WallpaperManager.
     */
    private void applyWallpaper(int currentItem) {
        if (this.canSetWallpaper) {
            String assetPath;
            if (Build.VERSION.SDK_INT >= 9 || WallpaperCompat.supportsAttachIntent()) {
                setWallpaperViaIntent(currentItem);
                return;
            } else {
                assetPath = getPhotoPath(currentItem);
            }
            if (assetPath != "") {
                try {
                    // Set before setStream so the changed broadcast finds it; reset on IOException
                    // so a later, unrelated change shows no toast.
                    this.wallpaperSetPending = true;
                    InputStream wallpaperStream = getResources().getAssets().open(assetPath);
                    try {
                        WallpaperManager.getInstance(this).setStream(wallpaperStream);
                    } finally {
                        wallpaperStream.close();
                    }
                } catch (IOException e) {
                    this.wallpaperSetPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Saves a public copy, finds or inserts its MediaStore row and offers that content URI through
     * an ACTION_ATTACH_DATA chooser. If no activity can take the chooser, it falls back first to
     * WallpaperCompat's alternative setter, then to streaming the asset into WallpaperManager.
     */
    private void setWallpaperViaIntent(int currentItem) {
        if (this.canSetWallpaper) {
            String assetPath = getPhotoPath(currentItem);
            if (assetPath != "") {
                Uri wallpaperUri = saveWallpaperToFile(currentItem, this.canSetWallpaper);
                Uri dbUri = getMediaStoreUri(this, new File(wallpaperUri.getPath()));
                if (dbUri != null) {
                    Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    wallpaperIntent.setDataAndType(dbUri, "image/*");
                    wallpaperIntent.putExtra("mimeType", "image/*");
                    // Lets the app chosen in the chooser open the MediaStore item.
                    wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        // The alternative setter, when present, replaces the direct stream
                        // entirely.
                        if (WallpaperCompat.hasAlternativeSetter()) {
                            WallpaperCompat.launchAlternativeSetter(this);
                            return;
                        }
                        try {
                            if (assetPath != "") {
                                try {
                                    this.wallpaperSetPending = true;
                                    InputStream wallpaperStream = getResources().getAssets().open(assetPath);
                                    try {
                                        WallpaperManager.getInstance(this).setStream(wallpaperStream);
                                    } finally {
                                        wallpaperStream.close();
                                    }
                                } catch (IOException e2) {
                                    this.wallpaperSetPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException e3) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks up the image row whose DATA column equals the file's absolute path and returns
     * EXTERNAL_CONTENT_URI with its id appended; id 42, for example, ends in /42. With no match,
     * it inserts a row holding just the path when the file exists, and otherwise returns null. The
     * cursor is closed on both branches.
     */
    private static Uri getMediaStoreUri(Context context, File file) {
        String fileAbsPath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + "=? ", new String[]{fileAbsPath}, null);
        int id;
        if (cursor != null && cursor.moveToFirst()) {
            id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        if (cursor != null) {
            cursor.close();
        }
        if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, fileAbsPath);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            return null;
        }
    }

    private Uri saveWallpaperToFile(int currentItem, boolean usedForWallpaper) {
        String assetPath = getPhotoPath(currentItem);
        String fileWithExt;
        if (assetPath != "") {
            Uri originalUri = Uri.parse(assetPath);
            String photosDirPath;
            File photosDirFile;
            if (originalUri != null) {
                fileWithExt = originalUri.getLastPathSegment();
                // The last dot gives the extension with the dot included, so the name must contain
                // a dot.
                String fileExt = fileWithExt.substring(fileWithExt.lastIndexOf("."));
                if (usedForWallpaper) {
                    if (fileWithExt == null || "".equals(fileWithExt)) {
                        fileWithExt = "wallpaper";
                        fileExt = ".jpg";
                    } else {
                        fileExt = fileWithExt.substring(fileWithExt.lastIndexOf("."));
                        fileWithExt = "wallpaper";
                    }
                } else if (fileWithExt == null || "".equals(fileWithExt)) {
                    fileWithExt = "image";
                    fileExt = ".jpg";
                }
                // Both branches resolve to the same Pictures/Black Wallpaper folder; API 8 and
                // above ask Environment for the public Pictures directory.
                if (Build.VERSION.SDK_INT >= 8) {
                    photosDirFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Black Wallpaper");
                } else {
                    photosDirFile = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Black Wallpaper");
                }
                if (!photosDirFile.exists()) {
                    photosDirFile.mkdirs();
                }
                photosDirPath = photosDirFile.getAbsolutePath();
                String uniqueAbsPath = null;
                if (photosDirPath != null) {
                    uniqueAbsPath = uniqueFileName(photosDirPath, fileWithExt, fileExt);
                }
                Uri saveLocationUri = null;
                File saveLocationFile = null;
                if (uniqueAbsPath != null) {
                    saveLocationUri = Uri.parse(uniqueAbsPath);
                    if (saveLocationUri != null) {
                        saveLocationFile = new File(saveLocationUri.getPath());
                    }
                }
                if (saveLocationFile != null) {
                    try {
                        // AssetManager.openFd works only on assets stored uncompressed; for others
                        // it throws, and that lands in the catch below.
                        copyAssetToFile(getResources().getAssets().openFd(assetPath), saveLocationFile);
                        // Asks the media scanner to index the new file, so it shows up in gallery
                        // apps and in the MediaStore.
                        Intent fileScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, saveLocationUri);
                        sendBroadcast(fileScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partial copy is removed, so that no chooser offers it.
                        saveLocationFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                return saveLocationUri;
            }
        }
        return null;
    }

    private static String uniqueFileName(String directoryPath, String filePrefix, String fileSuffix) {
        int uniquifier = 0;
        String suggestedFileName = filePrefix + fileSuffix;
        File suggestedFile = new File(directoryPath, suggestedFileName);
        while (suggestedFile.exists()) {
            uniquifier++;
            suggestedFileName = filePrefix + uniquifier + fileSuffix;
            suggestedFile = new File(directoryPath, suggestedFileName);
        }
        return "file://" + directoryPath + File.separator + suggestedFileName;
    }

    /**
     * Copies the asset through buffered streams in 8 KB reads until end of stream. On any
     * throwable it closes whatever was opened and rethrows; an IOException while closing replaces
     * the original failure. On success both streams are closed after the loop, and a close failure
     * is rethrown.
     */
    private static void copyAssetToFile(AssetFileDescriptor asset, File saveFile) throws IOException {
        OutputStream fileOutputStream = null;
        InputStream is = null;
        try {
            byte[] buf = new byte[8192];
            is = new BufferedInputStream(asset.createInputStream());
            fileOutputStream = new BufferedOutputStream(new FileOutputStream(saveFile));
            while (true) {
                int bytesRead = is.read(buf);
                if (bytesRead == -1) {
                    break;
                }
                fileOutputStream.write(buf, 0, bytesRead);
            }
        } catch (Throwable th) {
            if (th instanceof IOException) {
                th.printStackTrace();
            }
            // Close whatever was opened before passing the failure on
            try {
                if (is != null) {
                    is.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
            throw th;
        }
        try {
            is.close();
            fileOutputStream.close();
        } catch (IOException e2) {
            e2.printStackTrace();
            throw e2;
        }
    }

    /**
     * Ignores indexes outside the adapter. instantiateItem returns the page's existing fragment if
     * the adapter holds one, else creates it, and records it in fragmentRefs in either case.
     */
    private void updateFragmentState(int pageIndex, boolean showCaptions, boolean saveOverwrite) {
        if (pageIndex >= 0 && pageIndex < this.pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.pager, pageIndex);
            if (fragment != null) {
                fragment.setCaptionsVisible(showCaptions, saveOverwrite);
            }
        }
    }

    @Override
    public final void onPageScrolled(int i, float offset, int offsetPixels) {
        // During a drag both page i and the one to its right can be visible, so both are updated;
        // an i + 1 past the end is dropped by the range check.
        updateFragmentState(i, this.captionsShown, false);
        updateFragmentState(i + 1, this.captionsShown, false);
    }

    @Override
    public final void onPageSelected(int position) {
        updateFragmentState(position, this.captionsShown, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Uses the same "CaptionState" key that onCreate and onRestoreInstanceState read.
            outState.putBoolean("CaptionState", this.captionsShown);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        // The flag is restored before super, so it is already set while super restores state.
        if (state != null) {
            this.captionsShown = state.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(state);
    }

    /**
     * Supplies one viewer fragment per entry of the photo file array. fragmentRefs maps each
     * position to a weak reference to its current fragment; the reference is replaced on
     * instantiate and cleared on destroy.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        // Weak references to the fragments currently created by the pager
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public final int getCount() {
            // The page count is the length of the file-name array, read fresh on every call.
            return Gallery221280_Content.this.getResources().getStringArray(R.array.Gallery221280_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            Resources resources = Gallery221280_Content.this.getResources();
            if (resources != null) {
                String[] fileNames = resources.getStringArray(R.array.Gallery221280_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery221280_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery221280_photo_captions);
                // The title and caption arrays are indexed by the same position as the file names,
                // so each must have at least as many entries as the file array.
                if (fileNames != null && titles != null && captions != null) {
                    return PhotoViewerFragment.newInstance("Gallery221280/gallery_0/" + fileNames[position], titles[position],
                            captions[position], Gallery221280_Content.this.captionsShown, Gallery221280_Content.this.photoHelper);
                }
            }
            return null;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The reference is cleared but the key stays, so later lookups get a reference whose
            // get() is null.
            WeakReference<Fragment> reference = fragmentRefs.get(position);
            if (reference != null) {
                reference.clear();
            }
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (item != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) item;
                WeakReference<Fragment> reference = fragmentRefs.get(position);
                // Any older reference for this position is cleared before the new one replaces it.
                if (reference != null) {
                    reference.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return item;
        }
    }
}
