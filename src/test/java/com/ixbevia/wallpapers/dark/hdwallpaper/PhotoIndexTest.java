package com.ixbevia.wallpapers.dark.hdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotoIndexTest {

    static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Starts the app as the launcher does: the activity the manifest gives MAIN/LAUNCHER. */
    static Gallery221280 launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> cls = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        return (Gallery221280) Robolectric.buildActivity(cls, launcher).setup().get();
    }

    @Test
    public void startShowsTitleAndThumbnailOfEveryPhoto() throws Exception {
        Gallery221280 activity = launch();
        RecyclerView grid = activity.findViewById(R.id.recycler);
        String[] files = activity.getResources().getStringArray(R.array.Gallery221280_photo_index_files);

        assertEquals("Black Wallpapers", activity.getSupportActionBar().getTitle().toString());
        assertEquals(files.length, grid.getAdapter().getItemCount());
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
            assertNull(thumbnail.getTag());
        }
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.contentAdLayout)).getChildCount());
    }
}
