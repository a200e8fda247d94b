/*
 * Keeps one loader per process, built on the application context. A request first checks an
 * LruCache keyed by asset path. A miss queues a decode on a single background thread, and the
 * result is posted to the main thread, where it is cached and handed to the ThumbnailLoadCallback.
 * A failed open or decode ends quietly, so that callback never runs.
 */
package com.minevan.bubbles.skeleton.wallpapers;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads asset images for the grid and the viewer. A cached image is returned at once; otherwise
 * the asset is decoded off the main thread, cached, and handed to the callback on the main thread.
 */
public final class ImageLoader
{
    private static ImageLoader instance;

    private final AssetManager assets;
    private final Resources resources;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One worker thread, so decodes run one at a time, in the order they were requested.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    // Sized in bytes: an eighth of the memory the VM may use
    private final LruCache<String, BitmapDrawable> cache =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8))
            {
                @Override
                protected int sizeOf(String path, BitmapDrawable drawable)
                {
                    // Bytes, to match the cache's limit. With 256 MB of max memory the cache holds
                    // 32 MB, about three 1080x1920 ARGB_8888 bitmaps of 8,294,400 bytes each.
                    return drawable.getBitmap().getByteCount();
                }
            };

    private ImageLoader(Context context)
    {
        assets = context.getAssets();
        resources = context.getResources();
    }

    public static synchronized ImageLoader getInstance(Context context)
    {
        // Only the application context is kept, so the process-wide instance holds no activity.
        if (instance == null)
            instance = new ImageLoader(context.getApplicationContext());
        return instance;
    }

    // Returns the cached image of the asset, or null when it is being loaded for the callback
    public BitmapDrawable loadDrawable(final String path, final ThumbnailLoadCallback callback)
    {
        BitmapDrawable cached = cache.get(path);
        if (cached != null)
            return cached;

        // Two requests for the same path made before either finishes both decode, and the later
        // put replaces the earlier entry.
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                Bitmap bitmap = null;
                try (InputStream input = assets.open(path))
                {
                    bitmap = BitmapFactory.decodeStream(input);
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                // Decoding gives null for data that is not an image, and the bitmap stays null
                // after an IOException.
                if (bitmap == null)
                    return;
                final BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
                mainHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Cached on the main thread just before the callback, so a later request
                        // for this path returns the image at once.
                        cache.put(path, drawable);
                        callback.onImageLoaded(drawable);
                    }
                });
            }
        });
        return null;
    }
}
