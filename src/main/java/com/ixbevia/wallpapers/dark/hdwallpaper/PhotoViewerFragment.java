/*
 * Each page keeps its photo path, title, caption and caption visibility in its arguments Bundle,
 * which the platform restores with the fragment. The PhotoHelper is handed in directly and is
 * rebuilt when absent. onCreateView reads the arguments, fills the views and registers the photo
 * for the activity's context menu. setCaptionsVisible may be called before or after the views
 * exist.
 */
package com.ixbevia.wallpapers.dark.hdwallpaper;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo viewer: the photo, with its title and caption shown or hidden.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    /**
     * Key of the caption visibility that onCreateView applies and that setCaptionsVisible may
     * overwrite.
     */
    private static final String ARG_CAPTIONS_SHOWN = "captions_shown";

    /**
     * Not part of the arguments, so it is null on a fragment the platform recreated; onCreateView
     * then builds one.
     */
    private PhotoHelper photoHelper;
    /**
     * Null until onCreateView; setCaptionsVisible checks titleView before touching either view.
     */
    private TextView titleView;
    private TextView captionView;

    /**
     * Use this rather than the constructor. Only what is in the arguments survives recreation,
     * because the platform builds a new instance with the no-argument constructor.
     */
    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionsShown, PhotoHelper photoHelper) {
        Bundle args = new Bundle();
        args.putString(ARG_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_SHOWN, captionsShown);

        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        fragment.photoHelper = photoHelper;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the pager, not the inflater, adds the page to its
        // container.
        View page = inflater.inflate(R.layout.photo_viewer_page, container, false);
        Bundle args = getArguments();
        ImageView photo = (ImageView) page.findViewById(R.id.photo);

        this.titleView = (TextView) page.findViewById(R.id.title);
        this.captionView = (TextView) page.findViewById(R.id.caption);
        this.titleView.setText(args.getString(ARG_TITLE));
        this.captionView.setText(args.getString(ARG_CAPTION));
        // false, because the value came from the arguments and needs no writing back.
        setCaptionsVisible(args.getBoolean(ARG_CAPTIONS_SHOWN), false);

        // A page that the pager restores after recreation was not given the helper.
        if (this.photoHelper == null) {
            this.photoHelper = PhotoHelper.from(getActivity());
        }
        this.photoHelper.loadPhoto(args.getString(ARG_PATH), photo);
        // The activity's context menu offers wallpaper and share for the page shown.
        getActivity().registerForContextMenu(photo);
        return page;
    }

    /**
     * Shows or hides the title and caption. With saveOverwrite the state is also kept in the
     * page's arguments, so the page shows it again when it is created anew.
     */
    public void setCaptionsVisible(boolean show, boolean saveOverwrite) {
        if (saveOverwrite) {
            // getArguments() is non-null for pages made by newInstance; a fragment built otherwise
            // would throw here.
            getArguments().putBoolean(ARG_CAPTIONS_SHOWN, show);
        }
        // Before onCreateView there are no views. The state then takes effect only through the
        // arguments, and only when saveOverwrite is true.
        if (this.titleView != null) {
            int visibility = show ? View.VISIBLE : View.GONE;
            this.titleView.setVisibility(visibility);
            this.captionView.setVisibility(visibility);
        }
    }
}
