/*
 * Drives the launcher screen, Gallery221280, the way a user would and checks the results:
 * thumbnails filling the grid, a tap opening Gallery221280_Content, the Share and Set as wallpaper
 * context entries, and the asset content provider's answers. Static helpers launch the activity
 * from the manifest's launcher intent, pump the main looper and background decoding, pick context
 * menu entries and unwrap choosers. The wallpaper tests register MediaStoreStandIn under the media
 * authority first, so copies into Pictures get row ids 1, 2 and so on.
 */
package com.ixbevia.wallpapers.dark.hdwallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PhotoIndexTest {
    /**
     * Base content URI of FileAssetProvider. An asset path appended to it, such as
     * Gallery221280/gallery_0/ember.jpg, names that asset.
     */
    static final String PROVIDER = "content://com.ixbevia.wallpapers.dark.hdwallpaper.provider.FileAssetProvider/";

    /** ThumbnailCache is the app's singleton: each test starts with nothing decoded. */
    @Before
    public void emptyThumbnailCache() throws Exception {
        // Without this, the singleton from an earlier test would keep that test's resources and
        // answer its decoded drawables from memory, so the grid test would not exercise decoding.
        Field instance = ThumbnailCache.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Lets background work end and the main looper, with its frames, run until done. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 300 rounds. Each round sleeps 10 ms of real time, letting ThumbnailCache's
        // decoder thread work, then gives the looper 20 ms, which runs posted results and frames.
        // The loop ends silently on timeout, so callers assert afterwards.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies 4096-byte chunks until read answers -1, then closes the stream; used to compare
        // whole files byte for byte.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    static byte[] asset(String path) throws IOException {
        // Reads the packaged asset through the test application's AssetManager, giving the bytes
        // that a copy or a provider read must match.
        return read(RuntimeEnvironment.getApplication().getAssets().open(path));
    }

    /** Selects a context menu entry as the framework does, from the menu the view builds. */
    static void selectContextItem(Activity activity, View view, String title) {
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        // createContextMenu asks the view, and the activity registered for it, to fill the menu,
        // as a long press would.
        view.createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (title.equals(item.getTitle().toString())) {
                // onMenuItemSelected with FEATURE_CONTEXT_MENU routes the item to the activity's
                // onContextItemSelected. The first entry with a matching title wins.
                activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, item);
                return;
            }
        }
        // Reached only when no entry carries the title.
        fail("no context menu entry " + title);
    }

    static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The wrapped intent the chooser would offer; the caller asserts on its action, type and
        // data.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static File picture(String name) {
        // The Black Wallpaper folder in the public Pictures directory, where set-as-wallpaper
        // copies are expected.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Black Wallpaper/" + name);
    }

    /** Starts the app as the launcher does: the activity the manifest gives MAIN/LAUNCHER. */
    static Gallery221280 launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Resolving the manifest's launcher entry tests the app's real entry point rather than a
        // class named here.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> cls = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // The cast fails if the launcher activity is not Gallery221280. setup() runs create, start
        // and resume, and the first layout.
        Gallery221280 activity = (Gallery221280) Robolectric.buildActivity(cls, launcher).setup().get();
        // Runs work posted during startup, such as the grid's first layout.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The wallpaper was set directly; of the two changes the host then reports, one toasts. */
    static void assertWallpaperSetWithOneToast(Activity activity) {
        // A non-null system bitmap on the WallpaperManager shadow shows the image was set
        // directly, not handed to another app.
        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Each broadcast reaches the app's receivers; a receiver that toasted on every change
        // would give two toasts here.
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // The toast count is kept per test, so exactly one means the second broadcast added none.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
    }

    static View cell(Gallery221280 activity, int position) {
        // Child index equals adapter position only while every item is laid out from the top with
        // no scroll, as the grid test shows they all are.
        return ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(position);
    }

    @Test
    public void startShowsTitleAndThumbnailOfEveryPhoto() throws Exception {
        Gallery221280 activity = launch();
        RecyclerView grid = activity.findViewById(R.id.recycler);
        String[] files = activity.getResources().getStringArray(R.array.Gallery221280_photo_index_files);

        assertEquals("Black Wallpapers", activity.getSupportActionBar().getTitle().toString());
        // One adapter item per entry of the photo index file array.
        assertEquals(files.length, grid.getAdapter().getItemCount());
        // Waits until all items are laid out and every child shows a drawable, since thumbnails
        // decode in the background.
        idleUntil(() -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null) return false;
            }
            return grid.getChildCount() == files.length;
        });
        assertEquals(files.length, grid.getChildCount());
        for (int i = 0; i < files.length; i++) {
            ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
            assertNotNull(thumbnail.getDrawable());
            // A null tag agrees with ThumbnailCallback having cleared it when the thumbnail was
            // delivered.
            assertNull(thumbnail.getTag());
        }
        // The index shows no banner.
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.contentAdLayout)).getChildCount());
    }

    @Test
    public void tapOpensViewerAtThatPosition() throws Exception {
        Gallery221280 activity = launch();
        cell(activity, 2).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery221280_Content.class.getName(), started.getComponent().getClassName());
        // The viewer learns its starting photo from the index_position extra, the same key name
        // IndexStore reads.
        assertEquals(2, started.getIntExtra("index_position", -1));
    }

    @Test
    public void longPressShareSendsAssetProviderUri() throws Exception {
        Gallery221280 activity = launch();
        // Cell 1's file, gallery_0/ocean.jpg, is expected in the stream URI below.
        selectContextItem(activity, cell(activity, 1), "Share");

        Intent send = chosen(shadowOf(activity).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The shared URI points at FileAssetProvider, so receiving apps read the asset without a
        // copy on storage.
        assertEquals(Uri.parse(PROVIDER + "Gallery221280/gallery_0/ocean.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void assetProviderServesBytesNameSizeTypeAndRefusesMissingAsset() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        Uri uri = Uri.parse(PROVIDER + "Gallery221280/gallery_0/ember.jpg");
        byte[] bytes = asset("Gallery221280/gallery_0/ember.jpg");

        // exported must be true for other apps to open shared URIs.
        assertTrue(app.getPackageManager().resolveContentProvider(uri.getAuthority(), 0).exported);
        assertArrayEquals(bytes, read(resolver.openInputStream(uri)));
        assertEquals("image/jpeg", resolver.getType(uri));
        // The query answers one row with the file name, byte size and mime type.
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("ember.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(bytes.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex("mime_type")));
        }

        Uri missing = Uri.parse(PROVIDER + "Gallery221280/gallery_0/none.jpg");
        try {
            resolver.openInputStream(missing);
            fail();
        } catch (FileNotFoundException ex) {
            // A missing asset fails with a FileNotFoundException whose message carries the full
            // URI.
            assertEquals("Unable to open file: " + missing, ex.getMessage());
        }
    }

    @Test
    public void setAsWallpaperCopiesToPicturesAndOffersAttachChooser() throws Exception {
        // Registers the provider under the media authority before launch, so the app's MediaStore
        // insert is recorded in media.paths.
        MediaStoreStandIn media = Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        Gallery221280 activity = launch();
        // Granted up front, so the copy proceeds at once.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        byte[] bytes = asset("Gallery221280/gallery_0/night.jpg");

        selectContextItem(activity, cell(activity, 0), "Set as wallpaper");
        Intent attach = chosen(shadowOf(activity).getNextStartedActivity());
        assertEquals("android.intent.action.ATTACH_DATA", attach.getAction());
        // Row 1 comes from the first insert into MediaStoreStandIn.
        assertEquals(Uri.parse("content://media/external/images/media/1"), attach.getData());
        assertArrayEquals(bytes, Files.readAllBytes(picture("wallpaper.jpg").toPath()));
        // The copy's absolute path is what the app stored as _data.
        assertEquals(picture("wallpaper.jpg").getAbsolutePath(), media.paths.get(0));

        // The next copy takes the next free name.
        selectContextItem(activity, cell(activity, 0), "Set as wallpaper");
        // wallpaper.jpg already exists, so the second copy becomes wallpaper1.jpg and row 2.
        assertArrayEquals(bytes, Files.readAllBytes(picture("wallpaper1.jpg").toPath()));
        assertEquals(Uri.parse("content://media/external/images/media/2"), chosen(shadowOf(activity).getNextStartedActivity()).getData());
    }

    @Test
    public void setAsWallpaperWithoutChooserSetsDirectlyAndToastsOnce() throws Exception {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        Gallery221280 activity = launch();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // checkActivities(true) makes startActivity throw when nothing resolves the intent, so the
        // chooser cannot open and the app must set the wallpaper directly.
        shadowOf(activity.getApplication()).checkActivities(true);

        selectContextItem(activity, cell(activity, 3), "Set as wallpaper");
        assertWallpaperSetWithOneToast(activity);
    }

    @Test
    public void setAsWallpaperAsksPermissionDenialChangesNothingGrantCopies() throws Exception {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        Gallery221280 activity = launch();
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Makes the app show its explanation before asking.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);

        selectContextItem(activity, cell(activity, 0), "Set as wallpaper");
        // No request yet: the rationale dialog comes first.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Request code 2 is the one the results below carry so that the activity takes them as its
        // answer.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Drains the activity queue left by the request, so the null check after the denial sees
        // only what the denial itself started.
        shadowOf(activity).getNextStartedActivity();

        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Denial copies nothing and starts nothing.
        assertFalse(picture("wallpaper.jpg").exists());

        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Granting runs the copy that was held back and then offers the ATTACH_DATA chooser.
        assertTrue(picture("wallpaper.jpg").exists());
        assertEquals("android.intent.action.ATTACH_DATA", chosen(shadowOf(activity).getNextStartedActivity()).getAction());
    }
}
