/*
 * Builds and starts intents for links. Plain URLs are viewed, sms links are viewed or sent to, and
 * andromo links start one of the app's own activities.
 */
package com.minevan.bubbles.skeleton.wallpapers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class IntentUtils
{
    public static void openUrl(Context context, String url)
    {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    // An sms: link is viewed in the messaging app, an smsto: link is sent to
    public static Intent createIntent(Uri uri, String scheme)
    {
        return new Intent("smsto".equals(scheme) ? Intent.ACTION_SENDTO : Intent.ACTION_VIEW, uri);
    }

    /**
     * Starts the app's activity named by the link's host, e.g. andromo://Website764990/about.html
     * opens Website764990 on its page about.html. Returns false when the app has no such activity.
     */
    public static boolean openAndromoUri(Activity activity, Uri uri)
    {
        String packageName = activity.getPackageName();
        // With the example link, the class is the app's package plus ".Website764990".
        Intent intent = new Intent().setClassName(activity, packageName + "." + uri.getHost());
        // resolveActivity gives null when no such activity is declared, and then nothing is
        // started.
        if (activity.getPackageManager().resolveActivity(intent, 0) == null)
            return false;
        // getPath keeps the leading slash, so the page extra is "/about.html".
        intent.putExtra(packageName + ".NAVIGATION_PAGE", uri.getPath());
        activity.startActivity(intent);
        return true;
    }
}
