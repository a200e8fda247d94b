/*
 * Stand-in for the ad service's settings, which are not rebuilt here: only the placement that the
 * screens name.
 */
package com.minevan.bubbles.skeleton.wallpapers;

public final class AdConfig
{
    public enum Placement
    {
        CONTENT
    }
}
