/*
 * Starts the given intent from the given activity; a static pass-through to
 * Activity.startActivity.
 */
package com.minevan.bubbles.skeleton.wallpapers;

import android.app.Activity;
import android.content.Intent;

public final class ActivityLauncher
{
    public static void start(Activity activity, Intent intent)
    {
        activity.startActivity(intent);
    }
}
