/*
 * Two package-manager checks and a launcher. prefersChooser() is true when any activity takes an
 * image through ACTION_ATTACH_DATA, isAvailable() is true when an activity answers
 * ACTION_SET_WALLPAPER, and launch() starts that picker. Both checks need AndromoApplication to
 * have been created.
 */
package com.minevan.bubbles.skeleton.wallpapers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * The device's ways to set a wallpaper besides WallpaperManager: an app that takes an image
 * through ACTION_ATTACH_DATA ("set as"), or the system's wallpaper picker.
 */
public final class WallpaperFallback
{
    private static PackageManager packageManager()
    {
        return AndromoApplication.getInstance().getPackageManager();
    }

    public static boolean prefersChooser()
    {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*");
        return !packageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public static boolean isAvailable()
    {
        return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(packageManager()) != null;
    }

    public static void launch(Context context)
    {
        context.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
