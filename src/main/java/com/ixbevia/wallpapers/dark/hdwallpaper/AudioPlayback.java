/*
 * Three states; the test sends them as name() strings in broadcast extras.
 */
package com.ixbevia.wallpapers.dark.hdwallpaper;

/**
 * Playback states that the audio service reports.
 */
public final class AudioPlayback {
    public enum State {
        Playing,
        Paused,
        Stopped
    }

    private AudioPlayback() {
    }
}
