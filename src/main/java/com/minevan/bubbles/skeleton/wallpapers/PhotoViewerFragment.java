/*
 * Each page is made by newInstance, which puts the asset path, title, caption and caption state in
 * the arguments so they outlive recreation, and hands over the shared ImageLoader directly.
 * onCreateView fills in the texts, applies the stored caption state without animation and shows
 * the photo, either from the cache at once or later through ThumbnailLoadCallback.
 * setCaptionsVisible may be called before the view exists; it then only updates the arguments.
 */
package com.minevan.bubbles.skeleton.wallpapers;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the viewer: the photo, with its title and caption over it while captions are shown.
 */
public class PhotoViewerFragment extends Fragment
{
    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_SHOWN = "captions_shown";

    private ImageLoader loader;
    /**
     * Null until onCreateView runs.
     */
    private View captionsView;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionsShown, ImageLoader loader)
    {
        Bundle args = new Bundle();
        args.putString(ARG_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_SHOWN, captionsShown);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        fragment.loader = loader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Bundle args = getArguments();
        View root = inflater.inflate(R.layout.photo_viewer_page, container, false);
        ((TextView) root.findViewById(R.id.photo_title)).setText(args.getString(ARG_TITLE));
        ((TextView) root.findViewById(R.id.photo_caption)).setText(args.getString(ARG_CAPTION));
        captionsView = root.findViewById(R.id.photo_captions);
        // No animation here: the page simply appears in its stored state.
        setCaptionsVisible(args.getBoolean(ARG_CAPTIONS_SHOWN), false);

        // A fragment restored by the pager has no loader handed to it
        if (loader == null)
            loader = ImageLoader.getInstance(getActivity());
        String path = args.getString(ARG_PATH);
        ImageView photo = root.findViewById(R.id.photo);
        // The tag marks the path this view waits for; ThumbnailLoadCallback sets the image only
        // while the tag still equals it.
        photo.setTag(path);
        BitmapDrawable cached = loader.loadDrawable(path, new ThumbnailLoadCallback(photo, path));
        if (cached != null)
        {
            photo.setImageDrawable(cached);
            // A cache hit schedules no load, so the view is marked as no longer waiting.
            photo.setTag(null);
        }
        return root;
    }

    // Kept in the arguments, so that a recreated page shows the same state
    public void setCaptionsVisible(boolean visible, boolean animate)
    {
        // Written first, so a call made before the view exists still takes effect when
        // onCreateView reads it.
        getArguments().putBoolean(ARG_CAPTIONS_SHOWN, visible);
        if (captionsView == null)
            return;
        if (animate)
            captionsView.startAnimation(AnimationUtils.loadAnimation(captionsView.getContext(),
                    visible ? android.R.anim.fade_in : android.R.anim.fade_out));
        captionsView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
