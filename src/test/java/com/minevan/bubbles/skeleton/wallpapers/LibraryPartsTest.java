/*
 * Tests the app's smaller library parts against real drawing and real Glide loads. NATIVE graphics
 * mode makes bitmaps actually render, so tests can read pixels. Covered here: a Glide target that
 * applies a colour matrix, the app's Glide decode format, a target that mirrors its request into a
 * RequestHolder, and ElementPool, whose elements are reached by index and which hands out slot
 * occupants to release.
 */
package com.minevan.bubbles.skeleton.wallpapers;

import static com.minevan.bubbles.skeleton.wallpapers.AppTestSupport.PHOTOS;
import static com.minevan.bubbles.skeleton.wallpapers.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryPartsTest {
    /**
     * Glide reads this URI from the app's assets.
     */
    private static final Uri PHOTO = Uri.parse("file:///android_asset/" + PHOTOS + "yellow_circle.jpg");
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Draws the drawable into a new bitmap of its intrinsic size and reads the middle pixel, for
     * example (50, 50) for 100x100. Bitmap.createBitmap throws if the drawable has no positive
     * intrinsic size.
     */
    private static int centrePixel(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void glideShowsAPhotoTintedByColorMatrixImageTarget() throws Exception {
        ImageView view = new ImageView(app);
        // Fixed layout params give the view a size without a layout pass, so Glide can size the
        // load for this target.
        view.setLayoutParams(new ViewGroup.LayoutParams(100, 100));
        ColorMatrix grey = new ColorMatrix();
        // Zero saturation makes the output grey, so red, green and blue must match at every pixel.
        grey.setSaturation(0);
        ColorMatrixImageTarget target = new ColorMatrixImageTarget(view, grey);
        Glide.with(app).load(PHOTO).into(target);
        // The load finishes asynchronously, so the test idles until the target has set a drawable.
        idleUntil(() -> view.getDrawable() != null);

        int pixel = centrePixel(view.getDrawable());
        // A non-transparent pixel shows the photo was actually drawn, so the grey check below
        // cannot pass on an empty bitmap.
        assertNotEquals(Color.TRANSPARENT, pixel);
        assertEquals(Color.red(pixel), Color.green(pixel));
        assertEquals(Color.green(pixel), Color.blue(pixel));

        // This matrix keeps red and alpha and zeroes the green and blue rows. The pixel is read
        // with no further idling, so setting a matrix must re-tint the drawable already shown.
        target.setColorMatrix(new ColorMatrix(new float[] {1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0}));
        pixel = centrePixel(view.getDrawable());
        assertTrue(Color.red(pixel) > 0);
        assertEquals(0, Color.green(pixel) + Color.blue(pixel));
    }

    @Test
    public void theAppsGlideDecodesInArgb8888ThroughGlideConfiguration() throws Exception {
        // A one-slot array lets the anonymous target hand the bitmap back to the test.
        Bitmap[] loaded = new Bitmap[1];
        Glide.with(app).load(PHOTO).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                loaded[0] = bitmap;
            }
        });
        idleUntil(() -> loaded[0] != null);
        // Glide's own default gives a JPEG RGB_565.
        assertEquals(Bitmap.Config.ARGB_8888, loaded[0].getConfig());
    }

    @Test
    public void clearingARequestTargetClearsItsHoldersRequest() {
        RequestHolder holder = new RequestHolder();
        RequestTarget<GlideDrawable> target = new RequestTarget<>(holder);
        RequestManager glide = Glide.with(app);
        // Paused requests stay pending, so the request can be inspected before it runs. The
        // finally block resumes them so that the shared RequestManager is not left paused.
        glide.pauseRequests();
        try {
            glide.load(PHOTO).into(target);
            Request request = holder.getRequest();
            assertNotNull(request);
            // Clearing the target must cancel its request and empty the holder as well.
            Glide.clear(target);
            assertNull(holder.getRequest());
            assertTrue(request.isCancelled());
        } finally {
            glide.resumeRequests();
        }
    }

    /**
     * A minimal concrete pool. It records each element passed to release so the tests can see what
     * the pool gives back.
     */
    private static final class BuilderPool extends ElementPool<StringBuilder> {
        final List<StringBuilder> released = new ArrayList<>();

        BuilderPool(int chunkSize, int minCapacity) {
            super(chunkSize, minCapacity);
        }

        @Override
        protected StringBuilder[] allocate(int size) {
            return new StringBuilder[size];
        }

        @Override
        protected StringBuilder create() {
            return new StringBuilder();
        }

        @Override
        protected void release(StringBuilder element) {
            released.add(element);
        }
    }

    @Test
    public void elementPoolKeepsOneElementPerIndexAndGrowsByChunks() {
        // Chunks of 4 and a minimum capacity of 8. Indexes 4 and 5 must each get their own
        // element.
        BuilderPool pool = new BuilderPool(4, 8);
        pool.reserve(6, 6);
        StringBuilder fifth = pool.get(5);
        assertNotNull(fifth);
        // The same index keeps returning the same instance.
        assertSame(fifth, pool.get(5));
        assertNotSame(fifth, pool.get(4));
        // 9 rounds up past itself to 12, so index 11 exists.
        pool.reserve(9, 6);
        assertSame(fifth, pool.get(5));
        assertNotNull(pool.get(11));
        // Growing keeps existing elements rather than releasing them.
        assertTrue(pool.released.isEmpty());
    }

    @Test
    public void elementPoolRingHandsASlotsOccupantToReleaseWhenAnotherIndexClaimsIt() {
        // Chunks of 4 and a minimum capacity of 2. Here index 5 lands on index 1's slot, which
        // fits a ring of four slots (5 mod 4 = 1).
        BuilderPool pool = new BuilderPool(4, 2);
        pool.reserve(4, 100);
        StringBuilder first = pool.get(1);
        assertSame(first, pool.get(1));
        assertTrue(pool.released.isEmpty());
        // The occupant is first passed to release and then handed to index 5 as the same instance;
        // no new element is created.
        assertSame(first, pool.get(5));
        assertEquals(Collections.singletonList(first), pool.released);
    }
}
