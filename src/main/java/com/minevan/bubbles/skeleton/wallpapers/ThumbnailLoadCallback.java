/*
 * Made for each load with the target view and path, and called by ImageLoader on the main thread
 * once the image is decoded.
 */
package com.minevan.bubbles.skeleton.wallpapers;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Puts a loaded image on its view, unless the view was recycled for another path meanwhile: the
 * view's tag holds the path it waits for.
 */
public final class ThumbnailLoadCallback
{
    private final ImageView imageView;
    private final String path;

    public ThumbnailLoadCallback(ImageView imageView, String path)
    {
        this.imageView = imageView;
        this.path = path;
    }

    public void onImageLoaded(BitmapDrawable drawable)
    {
        // False when the tag is null or holds another path, so the image is dropped.
        if (path.equals(imageView.getTag()))
        {
            imageView.setImageDrawable(drawable);
            // Clearing the tag ends the wait, so a second result for the same path is then dropped
            // too.
            imageView.setTag(null);
        }
    }
}
