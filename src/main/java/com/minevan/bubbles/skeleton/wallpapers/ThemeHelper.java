/*
 * Reads an activity's manifest theme through the package manager; when the component cannot be
 * looked up, the result is 0, which names no resource.
 */
package com.minevan.bubbles.skeleton.wallpapers;

import android.app.Activity;
import android.content.pm.PackageManager;

public final class ThemeHelper
{
    // Returns the theme resource the activity runs with: its own, else the application's, else 0
    public static int getThemeId(Activity activity)
    {
        try
        {
            return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return 0;
        }
    }
}
