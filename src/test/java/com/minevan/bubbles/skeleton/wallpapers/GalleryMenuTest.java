/*
 * Drives the long-press menu of Gallery210912's photo grid, on a fresh activity for each test.
 * Sharing must send a chooser wrapping ACTION_SEND with a FileAssetProvider link whose name, size,
 * type and bytes match the asset. Setting a wallpaper needs the storage permission. With the
 * permission, the photo is offered at once. Without it, the permission is requested with code 2,
 * with a rationale dialog first when one is due, and a later grant offers the photo that was
 * pressed. When no app takes the "set as" chooser, the system picker opens. With no picker either,
 * the app sets the wallpaper itself and shows a toast on the change broadcast.
 */
package com.minevan.bubbles.skeleton.wallpapers;

import static com.minevan.bubbles.skeleton.wallpapers.AppTestSupport.PHOTOS;
import static com.minevan.bubbles.skeleton.wallpapers.AppTestSupport.assertWallpaperOffered;
import static com.minevan.bubbles.skeleton.wallpapers.AppTestSupport.assetBytes;
import static com.minevan.bubbles.skeleton.wallpapers.AppTestSupport.installAppFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;
import java.io.FileNotFoundException;
import java.io.InputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GalleryMenuTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Positions in the two-item long-press menu, not ids.
     */
    private static final int WALLPAPER = 0;
    private static final int SHARE = 1;
    private Gallery210912 grid;

    @Before
    public void openGrid() {
        grid = Robolectric.buildActivity(Gallery210912.class).setup().get();
    }

    /**
     * performLongClick is true when the press was handled; the newest dialog must then be the
     * two-item menu.
     */
    private void longPressAndChoose(int cell, int item) {
        RecyclerView recycler = grid.findViewById(R.id.recycler);
        assertTrue(recycler.getChildAt(cell).performLongClick());
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, menu.getListView().getCount());
        shadowOf(menu).clickOnItem(item);
    }

    @Test
    public void shareSendsAFileAssetProviderUriThatServesThePhoto() throws Exception {
        // Cell 1 holds red_square.jpg, the photo checked below.
        longPressAndChoose(1, SHARE);
        Intent chooser = shadowOf(grid).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The path after the provider's authority is the asset path itself.
        assertEquals("content://com.minevan.bubbles.skeleton.wallpapers.provider.FileAssetProvider/" + PHOTOS + "red_square.jpg", uri.toString());

        ContentResolver resolver = grid.getContentResolver();
        byte[] photo = assetBytes(grid, PHOTOS + "red_square.jpg");
        try (Cursor row = resolver.query(uri, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("red_square.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(photo.length, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", row.getString(row.getColumnIndex("mime_type")));
        }
        try (InputStream in = resolver.openAssetFileDescriptor(uri, "r").createInputStream()) {
            assertArrayEquals(photo, in.readAllBytes());
        }
        try (InputStream in = resolver.openTypedAssetFileDescriptor(uri, "image/*", null).createInputStream()) {
            assertArrayEquals(photo, in.readAllBytes());
        }
        // A path under the photo, ".../red_square.jpg/missing.jpg", names no asset, so opening it
        // must throw FileNotFoundException.
        try {
            resolver.openAssetFileDescriptor(Uri.withAppendedPath(uri, "missing.jpg"), "r");
            fail();
        } catch (FileNotFoundException expected) {
        }
    }

    @Test
    public void withPermissionSetAsWallpaperOffersACopyOfThePhoto() throws Exception {
        shadowOf(grid.getApplication()).grantPermissions(STORAGE);
        longPressAndChoose(2, WALLPAPER);
        // With the permission already granted, no request is made and the photo of cell 2 is
        // offered right away.
        assertWallpaperOffered(grid, "blue_triangle.jpg");
    }

    @Test
    public void withoutPermissionTheGrantAppliesTheSamePhotoAndADenialNothing() throws Exception {
        longPressAndChoose(0, WALLPAPER);
        ShadowActivity.PermissionsRequest request = shadowOf(grid).getLastRequestedPermission();
        // Code 2 is what the gallery uses for this request, and it asks for the storage permission
        // alone.
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[] {STORAGE}, request.requestedPermissions);
        // Drops anything started so far, so the check after the denial sees only what the denial
        // caused.
        shadowOf(grid).clearNextStartedActivities();
        grid.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(grid).getNextStartedActivity());

        shadowOf(grid.getApplication()).grantPermissions(STORAGE);
        // The photo of cell 0, pressed before the request, is the one offered after the grant.
        grid.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertWallpaperOffered(grid, "yellow_circle.jpg");
    }

    @Test
    public void theRationaleDialogRequestsThePermissionOnItsPositiveButton() {
        shadowOf(grid.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        longPressAndChoose(0, WALLPAPER);
        // With a rationale due, the menu shows the explanation dialog and requests nothing yet.
        assertNull(shadowOf(grid).getLastRequestedPermission());
        android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(grid.getString(R.string.file_save_permission_request), ((android.widget.TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets anything the button's click posted to the main looper run before the request is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(grid).getLastRequestedPermission().requestCode);
    }

    @Test
    public void theWallpaperChangedBroadcastToastsOnlyAfterTheAppsOwnDirectSet() {
        Intent changed = new Intent(Intent.ACTION_WALLPAPER_CHANGED);
        grid.sendBroadcast(changed);
        shadowOf(Looper.getMainLooper()).idle();
        // A wallpaper change the app did not cause must not show a toast.
        assertNull(ShadowToast.getLatestToast());

        // No app takes the "set as" chooser and there is no wallpaper picker: the app sets it itself.
        shadowOf(grid.getApplication()).grantPermissions(STORAGE);
        // checkActivities(true) makes Robolectric refuse intents that no installed activity takes,
        // so neither fallback app exists here.
        shadowOf(grid.getApplication()).checkActivities(true);
        longPressAndChoose(1, WALLPAPER);
        grid.sendBroadcast(changed);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(grid.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withNoAppForTheSetAsChooserTheWallpaperPickerOpens() {
        shadowOf(grid.getApplication()).grantPermissions(STORAGE);
        shadowOf(grid.getApplication()).checkActivities(true);
        // Only the picker is installed and nothing takes ACTION_ATTACH_DATA, so the chooser is
        // skipped in favour of the picker.
        installAppFor(grid, new Intent(Intent.ACTION_SET_WALLPAPER), "picker");
        longPressAndChoose(0, WALLPAPER);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(grid).getNextStartedActivity().getAction());
    }
}
