/*
 * Stand-in for the ad service, which is not rebuilt here: it shows no ad and leaves the ad layout
 * as it is (a screen without one passes null).
 */
package com.minevan.bubbles.skeleton.wallpapers;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdHelper
{
    public static void loadAd(Activity activity, LinearLayout adLayout)
    {
    }

    public static void loadAd(Activity activity, LinearLayout adLayout, AdConfig.Placement placement)
    {
    }
}
