/*
 * Checks how the app is entered and left: the launcher entries, the grid's title and missing Up
 * button, and Up from the viewer and the website screens back to the grid. showsUp reads the
 * action bar's display flags, so it works for any of these screens.
 */
package com.minevan.bubbles.skeleton.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.app.ActionBar;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static boolean showsUp(AndromoActivity activity) {
        return (activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    @Test
    public void theLauncherOpensTheGridWithItsTitleAndNoUp() {
        // setPackage limits the query to this app's own launcher entries.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<String> entries = new ArrayList<>();
        for (ResolveInfo entry : app.getPackageManager().queryIntentActivities(launcher, 0)) {
            entries.add(entry.activityInfo.name);
        }
        // Exactly two entries, in this order.
        assertEquals(Arrays.asList(Gallery210912.class.getName(), Website764990.class.getName()), entries);

        // The grid is started with the same intent a launcher would send.
        launcher.setClassName(app, Gallery210912.class.getName());
        Gallery210912 grid = Robolectric.buildActivity(Gallery210912.class, launcher).setup().get();
        assertEquals("Wallpapers", grid.getSupportActionBar().getTitle().toString());
        assertFalse(showsUp(grid));
        // With no Up button the home item is not handled, and so nothing is started.
        assertFalse(shadowOf(grid).clickMenuItem(android.R.id.home));
        assertNull(shadowOf(grid).getNextStartedActivity());
    }

    @Test
    public void upFromTheViewerAndTheWebsiteReturnsToTheGrid() {
        for (Class<? extends AndromoActivity> screen : Arrays.asList(Gallery210912_Content.class, Website764990.class)) {
            AndromoActivity activity = Robolectric.buildActivity(screen).setup().get();
            assertTrue(showsUp(activity));
            assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
            Intent up = shadowOf(activity).getNextStartedActivity();
            assertEquals(Gallery210912.class.getName(), up.getComponent().getClassName());
            // FLAG_ACTIVITY_CLEAR_TOP returns to an existing grid and removes the screens above
            // it, instead of stacking a new grid on top.
            assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        }
    }
}
