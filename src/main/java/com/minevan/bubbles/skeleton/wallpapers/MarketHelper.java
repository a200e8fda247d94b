/*
 * Answers what the device offers: whether it is an Amazon device, whether Google Play's package is
 * missing, and whether wallpapers may be set. It also turns a store link's details?id= part into
 * the app id and a Play web page. It opens a store link, falling back to a web page and then a
 * toast. Methods without a context argument reach the system through AndromoApplication, so the
 * application must have been created first.
 */
package com.minevan.bubbles.skeleton.wallpapers;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

/**
 * What the device offers: which app store it has, and whether it lets the app set a wallpaper.
 */
public final class MarketHelper
{
    private static final String DETAILS_LINK = "details?id=";

    public static boolean isAmazonMarket()
    {
        // An exact, case-sensitive match on the device maker; any other maker, or "amazon", gives
        // false.
        return "Amazon".equals(Build.MANUFACTURER);
    }

    // Neither Amazon's store nor Google Play is on the device
    public static boolean isAlternateMarket()
    {
        if (isAmazonMarket())
            return false;
        try
        {
            // Throws NameNotFoundException when the Play Store's package is not installed, which
            // is the alternate case.
            AndromoApplication.getInstance().getPackageManager().getPackageInfo("com.android.vending", 0);
            return false;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return true;
        }
    }

    // Returns the app id of a details?id= link, e.g. "details?id=a.b&hl=en" gives "a.b", or ""
    public static String extractAppId(String link)
    {
        int start = link.indexOf(DETAILS_LINK);
        if (start < 0)
            return "";
        String appId = link.substring(start + DETAILS_LINK.length());
        int end = appId.indexOf('&');
        return end < 0 ? appId : appId.substring(0, end);
    }

    // The store's web page for the app of the link, for a device with no known store; "" for none
    public static String getAlternateMarketLink(Context context, String link)
    {
        String appId = extractAppId(link);
        // Only the app id is kept: "details?id=a.b&hl=en" becomes the Play page for a.b, without
        // hl.
        return appId.length() > 0 ? "https://play.google.com/store/apps/details?id=" + appId : "";
    }

    // Opens the store link, else its web page, else tells that neither could be opened
    public static void openMarketLink(Context context, String marketUri, String webUrl)
    {
        try
        {
            context.startActivity(viewIntent(marketUri));
        }
        catch (ActivityNotFoundException e)
        {
            try
            {
                // Tried only when no activity takes the store link.
                context.startActivity(viewIntent(webUrl));
            }
            catch (ActivityNotFoundException e2)
            {
                Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private static Intent viewIntent(String uri)
    {
        // The caller may pass the application's context, which starts activities in a new task only
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    // True when the device does not support wallpapers or does not allow this app to set one
    public static boolean isWallpaperRestricted()
    {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(AndromoApplication.getInstance());
        // Each call sits behind the SDK level it needs, M and then N; below M the method always
        // returns false.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !wallpaperManager.isWallpaperSupported())
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !wallpaperManager.isSetWallpaperAllowed());
    }
}
