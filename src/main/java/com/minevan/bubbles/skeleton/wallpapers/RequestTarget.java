/*
 * A Glide Target that does nothing on any load or lifecycle callback and only passes its Request
 * to and from the wrapped RequestHolder. This lets the holder track a request without anything
 * being drawn.
 */
package com.minevan.bubbles.skeleton.wallpapers;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;

public final class RequestTarget<Z> implements Target<Z>
{
    /**
     * Stores the request on setRequest and supplies it on getRequest; the target keeps no request
     * of its own.
     */
    private RequestHolder delegate;
    
    public RequestTarget(final RequestHolder delegate) {
        this.delegate = delegate;
    }
    
    @Override
    public final void onLoadStarted(final Drawable drawable) {
    }
    
    @Override
    public final void getSize(final SizeReadyCallback callback) {
        // Reports Integer.MIN_VALUE for both dimensions and then throws, so any size query ends in
        // an IllegalArgumentException after the callback has already run.
        callback.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
        throw new IllegalArgumentException("May need to properly implement getSize() in ClearingTarget. (Didn't expect this to get called!)");
    }
    
    @Override
    public final void setRequest(final Request request) {
        this.delegate.setRequest(request);
    }
    
    @Override
    public final void onLoadFailed(final Exception ex, final Drawable drawable) {
    }
    
    @Override
    public final void onResourceReady(final Z z, final GlideAnimation<? super Z> animation) {
    }
    
    @Override
    public final void onStart() {
    }
    
    @Override
    public final void onLoadCleared(final Drawable drawable) {
    }
    
    @Override
    public final void onStop() {
    }
    
    @Override
    public final void onDestroy() {
    }
    
    @Override
    public final Request getRequest() {
        return this.delegate.getRequest();
    }
}
