/*
 * Tests the photo viewer opened from the grid. It opens at the position given in the
 * index_position extra and pages by swiping. Share, from the options menu or from the long-press
 * menu, sends a FileProvider copy. The captions toggle survives recreation, and menus drop the
 * wallpaper entry where setting wallpapers is not allowed. The helpers open the viewer at a
 * position, reach a page's view through the pager adapter's fragments, and unwrap a started
 * chooser into its shared stream.
 */
package com.minevan.bubbles.skeleton.wallpapers;

import static com.minevan.bubbles.skeleton.wallpapers.AppTestSupport.PHOTOS;
import static com.minevan.bubbles.skeleton.wallpapers.AppTestSupport.assertWallpaperOffered;
import static com.minevan.bubbles.skeleton.wallpapers.AppTestSupport.assetBytes;
import static com.minevan.bubbles.skeleton.wallpapers.AppTestSupport.emptyImageCache;
import static com.minevan.bubbles.skeleton.wallpapers.AppTestSupport.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import java.io.File;
import java.io.InputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
    /**
     * setup runs the activity to the resumed state, so its pager and pages exist when the test
     * reads them.
     */
    private static ActivityController<Gallery210912_Content> open(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery210912_Content.class).putExtra("index_position", position);
        return Robolectric.buildActivity(Gallery210912_Content.class, intent).setup();
    }

    private static View page(Gallery210912_Content viewer, int position) {
        // The adapter keeps a reference for each position, so the fragment for that page must have
        // been created.
        return viewer.pagerAdapter.fragments.get(position).get().getView();
    }

    /**
     * Sharing starts a chooser wrapping ACTION_SEND. The read-grant flag lets the receiving app
     * open the shared URI.
     */
    private static Uri sharedStream(Gallery210912_Content viewer) {
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void opensAtTheTappedPhotoWithItsTitleCaptionAndImage() throws Exception {
        emptyImageCache();
        Gallery210912_Content viewer = open(2).get();
        // The pager starts at the extra's position, not at page 0.
        assertEquals(2, viewer.pager.getCurrentItem());
        View page = page(viewer, 2);
        assertEquals("Peak", ((TextView) page.findViewById(R.id.photo_title)).getText().toString());
        assertEquals("A light blue triangle on purple.", ((TextView) page.findViewById(R.id.photo_caption)).getText().toString());
        ImageView photo = page.findViewById(R.id.photo);
        idleUntil(() -> photo.getDrawable() != null);
        // The photo's drawable loads asynchronously. A height of 800 shows the real image arrived.
        assertEquals(800, photo.getDrawable().getIntrinsicHeight());
    }

    @Test
    public void swipingSelectsTheNextPage() {
        PhotoViewPager pager = open(0).get().pager;
        assertTrue(pager.beginFakeDrag());
        // A leftward drag of 70% of the page's width carries past the halfway point, so the pager
        // settles on the next page.
        pager.fakeDragBy(-pager.getWidth() * 0.7f);
        pager.endFakeDrag();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void shareFromTheMenuAndTheContextMenuSendsAFileProviderCopy() throws Exception {
        Gallery210912_Content viewer = open(1).get();
        // red_square.jpg is the asset behind position 1. Its bytes are what the shared copy must
        // match.
        byte[] photo = assetBytes(viewer, PHOTOS + "red_square.jpg");
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.share));
        Uri stream = sharedStream(viewer);
        // The authority is the package name plus ".provider", so the stream is served by the app's
        // FileProvider.
        assertEquals(viewer.getPackageName() + ".provider", stream.getAuthority());
        try (InputStream in = viewer.getContentResolver().openInputStream(stream)) {
            // Reading the stream back gives the asset's exact bytes, so the copy is byte-for-byte.
            assertArrayEquals(photo, in.readAllBytes());
        }

        assertTrue(viewer.pager.performLongClick());
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // With setting wallpapers allowed, the long-press list has two entries, and entry 1 is
        // share.
        shadowOf(menu).clickOnItem(1);
        assertEquals(viewer.getPackageName() + ".provider", sharedStream(viewer).getAuthority());

        // With no room for the copy (the files folder is a file) the menu's share starts nothing.
        File files = viewer.getFilesDir();
        // The old copies go first, because File.delete fails on a non-empty directory.
        for (File copy : files.listFiles()) assertTrue(copy.delete());
        assertTrue(files.delete() && files.createNewFile());
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.share));
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }

    @Test
    public void setAsWallpaperWithPermissionOffersACopyOfTheShownPhoto() throws Exception {
        Gallery210912_Content viewer = open(2).get();
        // With the permission already granted, the menu item goes on to offer the wallpaper.
        shadowOf(viewer.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper));
        // blue_triangle.jpg is the photo at position 2.
        assertWallpaperOffered(viewer, "blue_triangle.jpg");
    }

    @Test
    public void theCaptionsItemIsAbsentWhileUnavailableAndTheirStateSurvivesRecreation() {
        ActivityController<Gallery210912_Content> controller = open(0);
        Gallery210912_Content viewer = controller.get();
        Menu menu = new RoboMenu(viewer);
        viewer.onCreateOptionsMenu(menu);
        // The captions item is left out of the menu, but the handler still acts on it when it is
        // selected directly.
        assertNull(menu.findItem(R.id.captions));
        assertNotNull(menu.findItem(R.id.set_as_wallpaper));
        assertNotNull(menu.findItem(R.id.share));
        assertEquals(View.GONE, page(viewer, 0).findViewById(R.id.photo_captions).getVisibility());

        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        assertEquals(View.VISIBLE, page(viewer, 0).findViewById(R.id.photo_captions).getVisibility());
        // The toggle applies to every existing page, not only the current one.
        assertEquals(View.VISIBLE, page(viewer, 1).findViewById(R.id.photo_captions).getVisibility());
        controller.recreate();
        // The caption state survives recreation of the activity.
        assertEquals(View.VISIBLE, page(controller.get(), 0).findViewById(R.id.photo_captions).getVisibility());
    }

    @Test
    public void onADeviceThatRestrictsWallpapersOnlySharingIsOffered() {
        // Wallpapers are restricted before the viewer opens and builds its menus.
        shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication())).setIsSetWallpaperAllowed(false);
        Gallery210912_Content viewer = open(0).get();
        Menu menu = new RoboMenu(viewer);
        viewer.onCreateOptionsMenu(menu);
        assertNull(menu.findItem(R.id.set_as_wallpaper));
        assertNotNull(menu.findItem(R.id.share));
        assertTrue(viewer.pager.performLongClick());
        // Only the share entry remains in the long-press list.
        assertEquals(1, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount());
    }
}
