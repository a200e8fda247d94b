package com.minevan.bubbles.skeleton.wallpapers;

import android.net.Uri;

public final class UriRewriter
{
    // Nothing says what the option numbers mean, so the link is handed on as it is
    public static Uri applyOptions(Uri uri, int options)
    {
        return uri;
    }

    // A link to open in another app, with its scheme in lower case
    public static Uri toExternalUri(Uri uri)
    {
        return uri.normalizeScheme();
    }
}
