/*
 * Sets Glide's global decode preference to ARGB_8888, full 32-bit colour per pixel, and registers
 * no custom components, so Glide keeps its default loaders.
 */
package com.minevan.bubbles.skeleton.wallpapers;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {
    @Override
    public final void applyOptions(Context context, GlideBuilder defaultConfig) {
        // Apply options to the default config.
        defaultConfig.setDecodeFormat(com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public final void registerComponents(Context context, Glide glide) {
    }
}
