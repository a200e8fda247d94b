/*
 * Asks the package manager for the app's launcher activities. Each one is built through
 * Robolectric's full create-to-resume setup with a launcher-style intent. It prints the action bar
 * title. On a screen with a photo grid it waits for every visible thumbnail and prints each cell's
 * width, file and image size; on a screen with a web view it prints the last URL loaded.
 */
package com.minevan.bubbles.skeleton.wallpapers;

import static com.minevan.bubbles.skeleton.wallpapers.AppTestSupport.idleUntilThumbnailsLoaded;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ImageView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command, kept out of the test run: starts each of the manifest's launcher
 * entries as Android's launcher does and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        for (ResolveInfo entry : app.getPackageManager().queryIntentActivities(launcher, 0)) {
            // A copy of the launcher intent aimed at this entry, with NEW_TASK added as a launcher
            // adds it.
            Intent intent = new Intent(launcher).setClassName(app, entry.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // asSubclass throws ClassCastException when a launcher entry is not an Activity.
            Class<? extends Activity> screen = Class.forName(entry.activityInfo.name).asSubclass(Activity.class);
            AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(screen, intent).setup().get();
            System.out.println("[" + activity.getSupportActionBar().getTitle() + "]");

            // Null on screens without a grid, which skip the cell listing.
            RecyclerView grid = activity.findViewById(R.id.recycler);
            if (grid != null) {
                idleUntilThumbnailsLoaded(grid);
                // Right after setup the grid sits at its top, so child i shows photoFiles[i].
                String[] files = ((Gallery210912.PhotoAdapter) grid.getAdapter()).photoFiles;
                for (int i = 0; i < grid.getChildCount(); i++) {
                    ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
                    Drawable image = thumbnail.getDrawable();
                    System.out.println("  cell " + i + " (" + thumbnail.getLayoutParams().width + " px square): " + files[i]
                            + ", " + image.getIntrinsicWidth() + "x" + image.getIntrinsicHeight());
                }
            }
            WebView web = activity.findViewById(R.id.webView1);
            if (web != null) {
                // The URL as Robolectric recorded the load, since no page is actually rendered.
                System.out.println("  page: " + shadowOf(web).getLastLoadedUrl());
            }
        }
    }
}
