/*
 * Base for interstitial ad helpers. Subclasses supply loading, display and a timing value from
 * getAdState, and this class runs a caller's action at the point that value selects: before
 * showing, after showing, after close or after dismissal. The action is held in one field and
 * cleared once it runs, so each action set by showAd runs at most once. Each finish is reported to
 * AdManager. Static fields hold audio playback state that a nested receiver updates.
 */
package com.ixbevia.wallpapers.dark.hdwallpaper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public abstract class InterstitialHelperBase {
    boolean interstitialEnabled = true;
    static boolean awaitingAudio;
    static AudioItem currentAudio;
    static AudioServiceReceiver audioReceiver;
    private Runnable pendingAction;
    static Context appContext;
    static LocalBroadcastManager broadcastManager;

    /**
     * Acts only on a Paused state: while awaitingAudio is set, it stores the intent's audio item
     * in currentAudio and clears the flag.
     */
    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "".equals(intent.getAction())) {
                switch (AudioPlayback.State.valueOf(intent.getStringExtra(""))) {
                    case Paused:
                        if (InterstitialHelperBase.awaitingAudio) {
                            InterstitialHelperBase.currentAudio = (AudioItem) intent.getParcelableExtra("");
                            InterstitialHelperBase.awaitingAudio = false;
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
        }
    }

    protected abstract boolean canShowAd();

    protected abstract int getAdState();

    protected abstract boolean isAdReady();

    protected abstract boolean displayAd();

    protected abstract void loadAd();

    protected abstract boolean tryShowAd(Activity activity);

    /**
     * With BEFORE_SHOW the action runs before display is attempted. If the ad is not shown, it
     * runs at once whatever the timing, so a failed display never strands it. With AFTER_SHOW it
     * runs right after display.
     */
    public final boolean showAd(Runnable onAdDismissed) {
        this.pendingAction = onAdDismissed;
        if (getAdState() == ActionTiming.BEFORE_SHOW) {
            runPendingAction();
            AdManager.onInterstitialFinished();
        }
        boolean adShown = displayAd();
        if (!adShown || getAdState() == ActionTiming.AFTER_SHOW) {
            runPendingAction();
            AdManager.onInterstitialFinished();
        }
        return adShown;
    }

    private void runPendingAction() {
        if (this.pendingAction != null) {
            this.pendingAction.run();
            this.pendingAction = null;
        }
    }

    /**
     * Runs the action only for AFTER_DISMISS timing, but reports the finish to AdManager on every
     * call.
     */
    protected final void onAdDismissed() {
        if (getAdState() == ActionTiming.AFTER_DISMISS) {
            runPendingAction();
        }
        AdManager.onInterstitialFinished();
    }

    /**
     * Runs the action for AFTER_CLOSE or AFTER_DISMISS timing; if it already ran, the cleared
     * field makes this a no-op.
     */
    protected final void onAdFinished() {
        if (getAdState() == ActionTiming.AFTER_CLOSE || getAdState() == ActionTiming.AFTER_DISMISS) {
            runPendingAction();
        }
        AdManager.onInterstitialFinished();
    }

    protected void onAdHidden() {
    }

    protected void onActivityResumed(Activity activity) {
    }

    protected void onActivityPaused(Activity activity) {
    }

    public String getPlacementId() {
        return "developer_forgot_about_this_one";
    }
}
