/*
 * A one-method callback that receives a position as an int.
 */
package com.minevan.bubbles.skeleton.wallpapers;

public interface PositionListener
{
    void onPositionChanged(int position);
}
