/*
 * Robolectric tests of the photo grid activity: its layout of square cells, thumbnails served from
 * a cache on a later bind, a stale thumbnail load that must not overwrite a recycled view, and a
 * tap that opens the viewer. The @Before method builds the activity through setup and waits for
 * the thumbnails, so every test starts from a grid whose cells are already loaded. The tests share
 * the controller, the activity and its recycler through fields.
 */
package com.minevan.bubbles.skeleton.wallpapers;

import static com.minevan.bubbles.skeleton.wallpapers.AppTestSupport.emptyImageCache;
import static com.minevan.bubbles.skeleton.wallpapers.AppTestSupport.idleUntilThumbnailsLoaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    private ActivityController<Gallery210912> controller;
    private Gallery210912 grid;
    private RecyclerView recycler;

    @Before
    public void openGrid() throws Exception {
        // Done before setup, because setup already binds the cells and starts their thumbnail
        // loads.
        emptyImageCache();
        controller = Robolectric.buildActivity(Gallery210912.class).setup();
        grid = controller.get();
        recycler = grid.findViewById(R.id.recycler);
        // Thumbnails arrive asynchronously, so without this wait a cell's drawable could still be
        // empty when a test reads it.
        idleUntilThumbnailsLoaded(recycler);
    }

    /**
     * The argument is a child index in layout order, not an adapter position.
     */
    private ImageView thumbnail(int cell) {
        return recycler.getChildAt(cell).findViewById(R.id.thumbnail);
    }

    @Test
    public void everyPhotoHasASquareCellWithItsImage() {
        // The grid must use the custom recycler subclass, with the spacing decoration as its first
        // decoration.
        assertTrue(recycler instanceof DetachingRecyclerView);
        assertTrue(recycler.getItemDecorationAt(0) instanceof GridSpacingDecoration);
        // The columns divide the screen's width: 320 px is too wide for three of 106 px, so four of 80.
        int columns = ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount();
        assertEquals(4, columns);
        // All three photos fit on the screen, so each has a child view.
        assertEquals(3, recycler.getChildCount());
        for (int i = 0; i < 3; i++) {
            ImageView thumbnail = thumbnail(i);
            // A 480 px intrinsic width shows that the loaded photo is in place, not an empty
            // placeholder.
            assertEquals(480, thumbnail.getDrawable().getIntrinsicWidth());
            // The cell is the recycler's width split by the columns, for example 320 / 4 = 80 px.
            assertEquals(recycler.getWidth() / columns, thumbnail.getLayoutParams().width);
            assertEquals(thumbnail.getLayoutParams().width, thumbnail.getLayoutParams().height);
            // A load's callback clears the tag once its image is set, so a null tag means no load
            // is still pending for this view.
            assertNull(thumbnail.getTag());
        }
        controller.pause().stop().destroy();
        // Tearing the activity down must leave the recycler without an adapter.
        assertNull(recycler.getAdapter());
    }

    @Test
    public void aLoadedPhotoIsACacheHitOnItsNextBind() {
        RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(2);
        ImageView thumbnail = holder.itemView.findViewById(R.id.thumbnail);
        BitmapDrawable loaded = (BitmapDrawable) thumbnail.getDrawable();
        // The drawable is cleared first, so if the bind puts back the same instance at once, that
        // instance can only have come from the cache.
        thumbnail.setImageDrawable(null);
        recycler.getAdapter().onBindViewHolder(holder, 2);
        assertSame(loaded, thumbnail.getDrawable());
        // The tag stays null because a cache hit starts no new load.
        assertNull(thumbnail.getTag());
    }

    @Test
    public void aRecycledViewKeepsTheImageOfItsNewerPath() {
        // A standalone view is enough, because the callback only touches the view and its tag.
        ImageView view = new ImageView(grid);
        // The 1x1 and 2x2 bitmaps only need to be distinct drawables.
        BitmapDrawable older = new BitmapDrawable(grid.getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        BitmapDrawable newer = new BitmapDrawable(grid.getResources(), Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        ThumbnailLoadCallback olderLoad = new ThumbnailLoadCallback(view, "a.jpg");
        // The tag now names the newer path, as it would after the view was rebound to another
        // photo.
        view.setTag("b.jpg");
        olderLoad.onImageLoaded(older);
        // The older callback's path no longer matches the tag, so it must neither set its image
        // nor clear the tag.
        assertNull(view.getDrawable());
        assertEquals("b.jpg", view.getTag());
        // A callback whose path matches the tag sets its image and then clears the tag.
        new ThumbnailLoadCallback(view, "b.jpg").onImageLoaded(newer);
        assertSame(newer, view.getDrawable());
        assertNull(view.getTag());
    }

    @Test
    public void aTapOpensTheViewerAtThatPosition() {
        recycler.getChildAt(1).performClick();
        Intent viewer = shadowOf(grid).getNextStartedActivity();
        assertNotNull(viewer);
        assertEquals(Gallery210912_Content.class.getName(), viewer.getComponent().getClassName());
        // The -1 default makes the assertion fail if the extra is missing.
        assertEquals(1, viewer.getIntExtra("index_position", -1));
    }
}
