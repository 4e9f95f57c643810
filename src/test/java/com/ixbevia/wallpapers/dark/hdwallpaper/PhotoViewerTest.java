/*
 * Robolectric tests for the photo viewer activity Gallery221280_Content. Each test first launches
 * the index through PhotoIndexTest and clicks a thumbnail. It then takes the intent that click
 * recorded, builds the viewer from it and drains the main looper so the pager's pages exist. The
 * tests check the viewer's start position, theme, text, image and banner, its options menu, the
 * captions toggle across pages and recreation, and sharing and setting the wallpaper. Glide is
 * reset before every test because its singleton would otherwise carry state between runs.
 */
package com.ixbevia.wallpapers.dark.hdwallpaper;

import static com.ixbevia.wallpapers.dark.hdwallpaper.PhotoIndexTest.asset;
import static com.ixbevia.wallpapers.dark.hdwallpaper.PhotoIndexTest.assertWallpaperSetWithOneToast;
import static com.ixbevia.wallpapers.dark.hdwallpaper.PhotoIndexTest.chosen;
import static com.ixbevia.wallpapers.dark.hdwallpaper.PhotoIndexTest.idleUntil;
import static com.ixbevia.wallpapers.dark.hdwallpaper.PhotoIndexTest.picture;
import static com.ixbevia.wallpapers.dark.hdwallpaper.PhotoIndexTest.read;
import static com.ixbevia.wallpapers.dark.hdwallpaper.PhotoIndexTest.selectContextItem;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

    /** Glide 3's singleton would outlive the test, posting to the main looper of an earlier one. */
    @Before
    public void freshGlide() throws Exception {
        // tearDown is not public, so it is reached by reflection and invoked with a null receiver
        // as a static method.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
    }

    /** Starts the viewer with the intent that a tap on the index's thumbnail at position starts. */
    private static ActivityController<Gallery221280_Content> open(int position) throws Exception {
        Gallery221280 index = PhotoIndexTest.launch();
        PhotoIndexTest.cell(index, position).performClick();
        // Under Robolectric the click only records the started intent, so the viewer is built from
        // exactly the extras the index put in it.
        Intent intent = shadowOf(index).getNextStartedActivity();
        ActivityController<Gallery221280_Content> controller = Robolectric.buildActivity(Gallery221280_Content.class, intent).setup();
        // setup() has created and resumed the activity, and idling then runs the posted work that
        // lays out the pager's fragments; without it, page() would find nothing.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static View page(Gallery221280_Content activity, int position) {
        // This works only for fragments the pager has built, which is why the tests ask only for
        // the current page and its direct neighbours.
        return activity.pagerAdapter.fragmentRefs.get(position).get().getView();
    }

    private static boolean captionsShown(Gallery221280_Content activity, int position) {
        View page = page(activity, position);
        // Both views must be visible to count as shown, so a false result means at least one of
        // them is hidden.
        return page.findViewById(R.id.title).getVisibility() == View.VISIBLE
                && page.findViewById(R.id.caption).getVisibility() == View.VISIBLE;
    }

    private static Menu optionsMenu(Gallery221280_Content activity) {
        // Each call inflates the activity's menu into a fresh MenuBuilder, so every selectOption
        // works on a newly built menu.
        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    private static void selectOption(Gallery221280_Content activity, int id) {
        // Passing FEATURE_OPTIONS_PANEL makes the activity dispatch the item as a real
        // options-menu pick and route it to onOptionsItemSelected.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, optionsMenu(activity).findItem(id));
    }

    @Test
    public void opensAtPositionWithPhotoTitleCaptionAndBanner() throws Exception {
        Gallery221280_Content activity = open(2).get();
        assertEquals(2, activity.pager.getCurrentItem());
        // The manifest's unpinned detail theme is applied in its pinned form, with Up shown.
        assertEquals(R.style.DetailOverrides_PinnedNoImage, activity.getThemeResId());
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        View page = page(activity, 2);
        assertEquals("Ember", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("Dark red", ((TextView) page.findViewById(R.id.caption)).getText().toString());

        ImageView photo = page.findViewById(R.id.photo);
        // Glide loads asynchronously, so the drawable only becomes a GlideBitmapDrawable after the
        // looper has been idled enough.
        idleUntil(() -> photo.getDrawable() instanceof GlideBitmapDrawable);
        Drawable drawable = photo.getDrawable();
        // GlideConfiguration, declared in the manifest, asks for ARGB_8888 over Glide's RGB_565.
        assertEquals(Bitmap.Config.ARGB_8888, ((GlideBitmapDrawable) drawable).getBitmap().getConfig());

        // Exactly one child shows that the banner was added once, not once per page or per
        // lifecycle pass.
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.contentAdLayout)).getChildCount());
    }

    @Test
    public void optionsMenuOffersCaptionsWallpaperAndShareWithIcon() throws Exception {
        Menu menu = optionsMenu(open(0).get());
        assertEquals("Captions", menu.findItem(R.id.captions).getTitle().toString());
        assertEquals("Set as wallpaper", menu.findItem(R.id.set_as_wallpaper).getTitle().toString());
        // Share is checked only by its icon, because it is shown as an action rather than by its
        // title.
        assertNotNull(menu.findItem(R.id.share).getIcon());
    }

    @Test
    public void captionsToggleOnLivePagesSurvivesRecreationAndReachesNewPages() throws Exception {
        ActivityController<Gallery221280_Content> controller = open(2);
        Gallery221280_Content activity = controller.get();
        // A single toggle from the default shown state must also hide the captions on neighbours 1
        // and 3, which are already live.
        selectOption(activity, R.id.captions);
        assertTrue(!captionsShown(activity, 1) && !captionsShown(activity, 2) && !captionsShown(activity, 3));

        // recreate() destroys and rebuilds the activity, so the hidden state must be kept across
        // the rebuild and not only in the old pages.
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!captionsShown(activity, 2));
        // Jumping straight to 0 builds pages that did not exist before the toggle, which shows
        // that new pages also read the hidden state.
        activity.pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!captionsShown(activity, 0));

        // A second toggle turns the captions back on, for the current page 0 and its neighbour 1
        // alike.
        selectOption(activity, R.id.captions);
        assertTrue(captionsShown(activity, 0) && captionsShown(activity, 1));
    }

    @Test
    public void shareFromOptionsAndContextMenuSendsFileProviderCopy() throws Exception {
        Gallery221280_Content activity = open(1).get();
        // Position 1 holds ocean.jpg, and the shared stream must match its bytes exactly.
        byte[] bytes = asset("Gallery221280/gallery_0/ocean.jpg");

        selectOption(activity, R.id.share);
        Intent send = chosen(shadowOf(activity).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream must be a content URI under the app's provider authority, not a raw file
        // path.
        assertEquals("com.ixbevia.wallpapers.dark.hdwallpaper.provider", stream.getAuthority());
        assertArrayEquals(bytes, read(activity.getContentResolver().openInputStream(stream)));

        selectContextItem(activity, page(activity, 1).findViewById(R.id.photo), "Share");
        assertEquals(Intent.ACTION_SEND, chosen(shadowOf(activity).getNextStartedActivity()).getAction());

        // A plain file where the files dir was makes the copy fail: no chooser, and no crash.
        File files = activity.getFilesDir();
        // File.delete removes only an empty directory, so the copies left by the shares above are
        // cleared first.
        for (File copy : files.listFiles()) {
            copy.delete();
        }
        assertTrue(files.delete() && files.createNewFile());
        selectOption(activity, R.id.share);
        // A null here means the failed copy stopped the share without starting a chooser, and the
        // test got here without an exception.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void setAsWallpaperFromOptionsAsksPermissionThenCopiesAndOffersChooser() throws Exception {
        // Registering MediaStoreStandIn under the "media" authority sends the viewer's media
        // insert to it, and its paths list records that insert.
        MediaStoreStandIn media = Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        Gallery221280_Content activity = open(3).get();
        // The permission is denied first, so choosing the menu item has to request it rather than
        // act at once.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        selectOption(activity, R.id.set_as_wallpaper);
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        // This discards the intent that the permission request itself started, so the next intent
        // read is the wallpaper chooser.
        shadowOf(activity).getNextStartedActivity();
        // The grant is delivered by hand, with the same request code 2, as the permission dialog
        // would deliver it.
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});

        Intent attach = chosen(shadowOf(activity).getNextStartedActivity());
        assertEquals("android.intent.action.ATTACH_DATA", attach.getAction());
        // The data URI is the row the provider returned for the first insert, so it ends in 1.
        assertEquals(Uri.parse("content://media/external/images/media/1"), attach.getData());
        assertEquals(picture("wallpaper.jpg").getAbsolutePath(), media.paths.get(0));
        // Position 3 holds forest.jpg, and the copy in Pictures must match it byte for byte.
        assertArrayEquals(asset("Gallery221280/gallery_0/forest.jpg"), java.nio.file.Files.readAllBytes(picture("wallpaper.jpg").toPath()));
    }

    @Test
    public void setAsWallpaperFromContextMenuWithoutChooserSetsDirectlyAndToastsOnce() throws Exception {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        Gallery221280_Content activity = open(0).get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With activity checks on, starting an intent that no activity resolves throws, so the
        // viewer cannot hand off to ATTACH_DATA and has to set the wallpaper itself.
        shadowOf(activity.getApplication()).checkActivities(true);

        selectContextItem(activity, page(activity, 0).findViewById(R.id.photo), "Set as wallpaper");
        assertWallpaperSetWithOneToast(activity);
    }
}
