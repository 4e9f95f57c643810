/*
 * A Parcelable wrapper of one track URL, so that a track can travel inside an Intent extra.
 */
package com.ixbevia.wallpapers.dark.hdwallpaper;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An audio track that the audio service reports with its playback state.
 */
public class AudioItem implements Parcelable {
    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel in) {
            // Reads the single string in the order writeToParcel wrote it. Adding a field means
            // changing both places alike.
            return new AudioItem(in.readString());
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    private final String url;

    public AudioItem(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.url);
    }
}
