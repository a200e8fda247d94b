/*
 * Static checks on a link's scheme, plus small conversions for dialing and display.
 */
package com.minevan.bubbles.skeleton.wallpapers;

import android.net.Uri;

public final class UriUtils
{
    // A link to one of the app's own screens
    public static boolean isAndromoUri(Uri uri)
    {
        // Case-sensitive, and a link with no scheme gives false; the same holds for isLocalUri.
        return "andromo".equals(uri.getScheme());
    }

    // A file (bundled pages included) or content link, which stays in the app
    public static boolean isLocalUri(Uri uri)
    {
        return "file".equals(uri.getScheme()) || "content".equals(uri.getScheme());
    }

    // tel://123 becomes tel:123, which dialers take
    public static Uri normalizeTelUri(Uri uri)
    {
        String number = uri.getEncodedSchemeSpecificPart();
        if (number.startsWith("//"))
            return Uri.parse(uri.getScheme() + ":" + number.substring(2));
        return uri;
    }

    // The link as a person reads it, with escaped characters decoded
    public static String toDisplayString(Uri uri)
    {
        // e.g. "a%20b" becomes "a b".
        return Uri.decode(uri.toString());
    }

    // Sets a link apart from the message around it
    public static String formatForMessage(String text)
    {
        return "\"" + text + "\"";
    }
}
