/*
 * A RecyclerView that gives up its adapter each time it is detached from a window, so a list taken
 * off screen stops holding its adapter.
 */
package com.minevan.bubbles.skeleton.wallpapers;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {
    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDetachedFromWindow() {
        // Passing true to swapAdapter removes and recycles the current item views instead of
        // keeping them.
        super.onDetachedFromWindow();
        // release the adapter when the view leaves the window
        swapAdapter(null, true);
    }
}
