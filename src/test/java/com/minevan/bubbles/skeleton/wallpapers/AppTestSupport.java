/*
 * Test helpers around the gallery and its ImageLoader: they wait on the main looper while
 * background decodes finish, reset the loader's cache between tests, fake installed apps, read
 * asset bytes and check what setting a wallpaper produced. emptyImageCache reaches ImageLoader's
 * private executor and cache fields by name, so renaming those fields breaks it.
 */
package com.minevan.bubbles.skeleton.wallpapers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.LruCache;
import android.widget.ImageView;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;

/** Helpers shared by the tests and the start command. */
final class AppTestSupport {
    /**
     * Asset folder of the grid's photos; file names such as red_square.jpg are appended to it.
     */
    static final String PHOTOS = "Gallery210912/gallery_0/";

    private AppTestSupport() {
    }

    /** Runs the main looper while background loads finish, until done holds; fails after ten seconds. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds with a 10 ms sleep each. idle runs what the loader posted to the main
        // thread, and the sleep gives the worker thread time to decode.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checked once more, so a condition met in the last round still passes.
        assertTrue(done.getAsBoolean());
    }

    /**
     * Empties the image cache of the app's ImageLoader, which lives through the whole test run, so
     * that the photos go through a load and its callback. Loads that an earlier test left finish first.
     */
    static void emptyImageCache() throws Exception {
        ImageLoader loader = ImageLoader.getInstance(RuntimeEnvironment.getApplication());
        // The executor runs tasks in order, so once this empty task completes, every earlier
        // decode has finished and posted its result.
        ReflectionHelpers.<ExecutorService>getField(loader, "executor").submit(() -> { }).get();
        // Runs those posted cache puts before the eviction, so they cannot refill the cache
        // afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        ReflectionHelpers.<LruCache<?, ?>>getField(loader, "cache").evictAll();
    }

    /** Waits until the grid shows its cells, each with its image. */
    static void idleUntilThumbnailsLoaded(RecyclerView grid) throws InterruptedException {
        idleUntil(() -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null) return false;
            }
            // An empty grid counts as not loaded, so a grid that never shows cells fails once the
            // wait runs out.
            return grid.getChildCount() > 0;
        });
    }

    /** Installs an app, named by its package, that takes intent. */
    static void installAppFor(Context context, Intent intent, String packageName) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = packageName;
        // e.g. "picker" is registered as the activity picker.Main.
        app.activityInfo.name = packageName + ".Main";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(intent, app);
    }

    static byte[] assetBytes(Context context, String path) throws IOException {
        try (InputStream in = context.getAssets().open(path)) {
            return in.readAllBytes();
        }
    }

    /**
     * Checks that setting the photo as wallpaper copied it to Pictures, added the copy's MediaStore
     * row and offered that row to the "set as" chooser.
     */
    static void assertWallpaperOffered(Activity activity, String photo) throws IOException {
        List<ShadowContentResolver.InsertStatement> rows = shadowOf(activity.getContentResolver()).getInsertStatements();
        // The latest insert is taken, so earlier inserts in the same test do not matter.
        ShadowContentResolver.InsertStatement row = rows.get(rows.size() - 1);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getUri());
        File copy = new File(row.getContentValues().getAsString(MediaStore.Images.Media.DATA));
        assertEquals("Skeleton Wallpapers", copy.getParentFile().getName());
        assertArrayEquals(assetBytes(activity, PHOTOS + photo), Files.readAllBytes(copy.toPath()));

        // getNextStartedActivity consumes the intent, and any activity started before the chooser
        // in this test would be read here instead.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        Uri media = attach.getData();
        // The data must be a row of the external images table: dropping its last segment, as in
        // .../media/5, must leave EXTERNAL_CONTENT_URI.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString(), media.toString().substring(0, media.toString().lastIndexOf('/')));
    }
}
