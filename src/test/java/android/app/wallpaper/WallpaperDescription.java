/*
 * Test host fix, not app code: Robolectric 4.18.1's WallpaperManager shadow names this Android 16
 * class, which SDK 35 lacks, so WallpaperManager can't load without it. Only its name is needed.
 */
package android.app.wallpaper;

/**
 * No members beyond Java's implicit constructor; resolving the class name is all it supports.
 */
public final class WallpaperDescription {
}
