/*
 * Adds nothing to FileProvider; a separate subclass that can be registered on its own.
 */
package com.minevan.bubbles.skeleton.wallpapers;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
