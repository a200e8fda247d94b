/*
 * Shows Glide-loaded drawables in an ImageView, with an optional ColorMatrix applied as a color
 * filter. Before the filter is set, onResourceReady, setDrawable and a later setColorMatrix call
 * each mutate the drawable, so the filter lands on that drawable's own state rather than on state
 * shared with other users of the same resource. The last ready drawable is kept in animation. This
 * lets setColorMatrix recolor it in place and lets onStart and onStop start and stop it with the
 * target's lifecycle. Every shown drawable is set to loop forever.
 */
package com.minevan.bubbles.skeleton.wallpapers;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.SquaringDrawable;

public class ColorMatrixImageTarget extends ImageViewTarget<GlideDrawable>
{
    /**
     * Loop count given to each drawable this target shows. It is only assigned in the constructor,
     * so it stays GlideDrawable.LOOP_FOREVER.
     */
    private int loopCount;
    /**
     * Most recent drawable passed to onResourceReady, after squaring and filtering. It is null
     * until the first load completes, and setColorMatrix, onStart and onStop act on it.
     */
    private GlideDrawable animation;
    /**
     * Matrix used to build the color filter; null means drawables are shown unfiltered.
     */
    private ColorMatrix colorMatrix;
    
    public ColorMatrixImageTarget(final ImageView imageView, final ColorMatrix colorMatrix) {
        super(imageView);
        this.loopCount = GlideDrawable.LOOP_FOREVER;
        this.colorMatrix = colorMatrix;
    }
    
    private void showAnimation(final GlideDrawable drawable) {
        this.view.setImageDrawable(drawable);
    }
    
    /**
     * Stores the new matrix and, if a drawable has already loaded, rebuilds the filter and shows
     * that drawable again. A null matrix is only stored: the current drawable keeps its old
     * filter, and the change takes effect on the next load.
     */
    public final void setColorMatrix(final ColorMatrix colorMatrix) {
        this.colorMatrix = colorMatrix;
        if (this.animation != null && colorMatrix != null) {
            final ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
            this.animation.mutate();
            this.animation.setColorFilter(colorFilter);
            this.animation.setLoopCount(this.loopCount);
            this.showAnimation(this.animation);
        }
    }
    
    @Override
    public final void onLoadStarted(final Drawable drawable) {
        super.onLoadStarted(drawable);
    }
    
    @Override
    public void onResourceReady(GlideDrawable drawable, final GlideAnimation<? super GlideDrawable> glideAnimation) {
        // Nearly square images in nearly square views are drawn as squares.
        if (!drawable.isAnimated()) {
            // The ratios are float divisions, e.g. a 500x520 view gives about 0.96, which is
            // within 0.05 of 1. Before layout, a height of 0 makes the ratio infinite or NaN, so
            // the test fails and the drawable is left as is.
            final float viewRatio = (float) this.view.getWidth() / this.view.getHeight();
            final float drawableRatio = (float) drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
            if (Math.abs(viewRatio - 1.0f) <= 0.05f && Math.abs(drawableRatio - 1.0f) <= 0.05f) {
                // The wrapper uses the view's width as the side of the square.
                drawable = new SquaringDrawable(drawable, this.view.getWidth());
            }
        }
        if (drawable != null && this.colorMatrix != null) {
            final ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(this.colorMatrix);
            drawable.mutate();
            drawable.setColorFilter(colorFilter);
        }
        // The superclass hands the drawable to the view, through setResource unless a transition
        // animates it. The drawable is then remembered and started with the fixed loop count.
        super.onResourceReady(drawable, glideAnimation);
        this.animation = drawable;
        drawable.setLoopCount(this.loopCount);
        drawable.start();
    }
    
    @Override
    public void onLoadFailed(final Exception ex, final Drawable drawable) {
        super.onLoadFailed(ex, drawable);
    }
    
    @Override
    public final void setResource(final GlideDrawable resource) {
        // No filter is applied here, because drawables from onResourceReady are filtered before
        // they reach this point.
        this.showAnimation(resource);
    }
    
    @Override
    public final void onStart() {
        // Restarts the last loaded drawable when the lifecycle starts; before the first load this
        // does nothing.
        if (this.animation != null) {
            this.animation.start();
        }
    }
    
    @Override
    public void onLoadCleared(final Drawable drawable) {
        super.onLoadCleared(drawable);
    }
    
    @Override
    public final void onStop() {
        if (this.animation != null) {
            this.animation.stop();
        }
    }
    
    @Override
    public final void setDrawable(final Drawable drawable) {
        // Any drawable shown this way gets a fresh filter from the current matrix, and a null
        // drawable simply clears the view.
        if (drawable != null && this.colorMatrix != null) {
            final ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(this.colorMatrix);
            drawable.mutate();
            drawable.setColorFilter(colorFilter);
        }
        this.view.setImageDrawable(drawable);
    }
}
