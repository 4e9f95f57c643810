/*
 * Checks InterstitialHelperBase through a scripted subclass placed in AdManager's static slot. The
 * first test installs helpers with a fixed timing and show result, drives showAd and the dismiss
 * and finish callbacks, and compares the whole event log. The second sends local broadcasts to the
 * audio receiver that the app's first interstitial registers, then reads the shared static audio
 * fields.
 */
package com.ixbevia.wallpapers.dark.hdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperBaseTest {

    /** An ad network whose interstitial shows or not, with the timing given; it logs what happens. */
    static final class RecordingHelper extends InterstitialHelperBase {
        /**
         * An ordered record of display, load and action events, compared whole against the
         * expected list.
         */
        final List<String> log = new ArrayList<>();
        /**
         * One of the ActionTiming codes, answered by getAdState().
         */
        final int timing;
        /**
         * Whether the ad is ready and displays; false drives the path where no ad is shown.
         */
        final boolean shows;

        RecordingHelper(int timing, boolean shows) {
            this.timing = timing;
            this.shows = shows;
        }

        boolean show() {
            return showAd(() -> log.add("action"));
        }

        @Override protected boolean canShowAd() { return shows; }
        @Override protected int getAdState() { return timing; }
        @Override protected boolean isAdReady() { return shows; }
        @Override protected boolean displayAd() { log.add("display"); return shows; }
        @Override protected void loadAd() { log.add("load"); }
        @Override protected boolean tryShowAd(Activity activity) { return shows; }
    }

    /** Makes the helper the one AdManager tells when an interstitial is over. */
    private static RecordingHelper installed(RecordingHelper helper) throws Exception {
        // Reflection writes AdManager's private static field, so onInterstitialFinished reaches
        // this helper rather than a lazily created PlaceholderAds.
        Field field = AdManager.class.getDeclaredField("interstitialHelper");
        field.setAccessible(true);
        field.set(null, helper);
        return helper;
    }

    /** AdManager's helper is static: later tests get the app's own again. */
    @After
    public void restoreAdNetwork() throws Exception {
        // Null makes the next showInterstitial build and register the app's own helper again.
        installed(null);
    }

    @Test
    public void pendingActionRunsOnceAtTheTimingNamed() throws Exception {
        RecordingHelper before = installed(new RecordingHelper(ActionTiming.BEFORE_SHOW, true));
        // BEFORE_SHOW: the action and a load come ahead of the display, and each later callback
        // adds only a load.
        assertTrue(before.show());
        before.onAdDismissed();
        before.onAdFinished();
        assertEquals(List.of("action", "load", "display", "load", "load"), before.log);

        RecordingHelper after = installed(new RecordingHelper(ActionTiming.AFTER_SHOW, true));
        after.show();
        // AFTER_SHOW: the action follows the display directly, and one load follows it.
        assertEquals(List.of("display", "action", "load"), after.log);

        RecordingHelper notShown = installed(new RecordingHelper(ActionTiming.AFTER_DISMISS, false));
        // Not shown: showAd answers false, and the action still runs once, after the display
        // attempt.
        assertFalse(notShown.show());
        assertEquals(List.of("display", "action", "load"), notShown.log);

        RecordingHelper dismiss = installed(new RecordingHelper(ActionTiming.AFTER_DISMISS, true));
        dismiss.show();
        // AFTER_DISMISS: nothing but the display until the dismiss callback.
        assertEquals(List.of("display"), dismiss.log);
        dismiss.onAdDismissed();
        dismiss.onAdFinished();
        assertEquals(List.of("display", "action", "load", "load"), dismiss.log);

        RecordingHelper close = installed(new RecordingHelper(ActionTiming.AFTER_CLOSE, true));
        close.show();
        close.onAdDismissed();
        // AFTER_CLOSE: dismissal alone loads, but the action is held back until the finish
        // callback.
        assertEquals(List.of("display", "load"), close.log);
        close.onAdFinished();
        // Across all five helpers the action appears exactly once.
        assertEquals(List.of("display", "load", "action", "load"), close.log);
    }

    @Test
    public void audioReceiverTakesPausedItemOnlyWhileAwaitingAudio() throws Exception {
        Gallery221280 index = PhotoIndexTest.launch();
        // The first interstitial joins the audio receiver to the app's local broadcasts.
        PhotoIndexTest.cell(index, 0).performClick();
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(index);
        AudioItem playing = new AudioItem("track");
        // The action and extra names are the receiver's own hidden ones.
        Intent paused = new Intent("").putExtra("", AudioPlayback.State.Paused.name());

        InterstitialHelperBase.currentAudio = playing;
        InterstitialHelperBase.awaitingAudio = false;
        // sendBroadcastSync delivers on this thread before returning, so the assertions right
        // after see the receiver's effect.
        broadcasts.sendBroadcastSync(paused);
        // While no audio is awaited, a Paused report leaves currentAudio untouched.
        assertSame(playing, InterstitialHelperBase.currentAudio);

        InterstitialHelperBase.awaitingAudio = true;
        broadcasts.sendBroadcastSync(new Intent("").putExtra("", AudioPlayback.State.Playing.name()));
        // Playing does not end the wait; only Paused does.
        assertTrue(InterstitialHelperBase.awaitingAudio);

        broadcasts.sendBroadcastSync(paused);
        assertFalse(InterstitialHelperBase.awaitingAudio);
        // The item is the one the intent carries under the shared hidden name: here none.
        assertNull(InterstitialHelperBase.currentAudio);
    }
}
