package com.minevan.bubbles.skeleton.wallpapers;

import com.bumptech.glide.f_2;

public class GlideConfiguration implements com.bumptech.glide.d.a_2 {
    @Override
    public final void a(f_2 defaultConfig) {
        // Apply options to the default config.
        defaultConfig.g = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
    }
}
