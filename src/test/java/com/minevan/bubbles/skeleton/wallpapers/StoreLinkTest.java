/*
 * Tests the store-link action, which picks a link by what the device offers. With Google Play
 * installed it opens a market: link, on an Amazon device an amzn: link, and with neither store the
 * https alternate link. When no activity can take the link, or the link carries no app id, a toast
 * is shown instead. Also checks that MarketHelper takes app ids only from details links.
 */
package com.minevan.bubbles.skeleton.wallpapers;

import static com.minevan.bubbles.skeleton.wallpapers.AppTestSupport.installAppFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoreLinkTest {
    private static final String APP_ID = "com.minevan.bubbles.skeleton.wallpapers";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs the action on the given context and reads the next activity started through the
     * application. Returns null when nothing was started, otherwise checks for ACTION_VIEW and
     * returns the link.
     */
    private String openedLink(Context context) {
        new Googleplay_1603305213_9c50038adf().runIntent(context);
        Intent started = shadowOf(app).getNextStartedActivity();
        if (started == null) return null;
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        return started.getDataString();
    }

    private void installGooglePlay() {
        // The presence of this package is what makes the device count as having Google Play.
        shadowOf(app.getPackageManager()).addPackage("com.android.vending");
    }

    @Test
    public void withGooglePlayTheStorePageOpens() {
        installGooglePlay();
        assertEquals("market://details?id=" + APP_ID, openedLink(app));
    }

    @Test
    public void withNoAppForStoreLinksTheWebPageOpensElseAToast() {
        installGooglePlay();
        // With checkActivities on, starting an intent that no activity resolves fails, so nothing
        // is recorded as started.
        shadowOf(app).checkActivities(true);
        assertNull(openedLink(app));
        assertEquals(app.getString(R.string.unable_to_open_market_link), ShadowToast.getTextOfLatestToast());

        // With Play present, the web fallback is this http link. When neither store is present,
        // the alternate link is https instead.
        String web = "http://play.google.com/store/apps/details?id=" + APP_ID;
        installAppFor(app, new Intent(Intent.ACTION_VIEW, Uri.parse(web)), "browser");
        assertEquals(web, openedLink(app));
    }

    @Test
    public void onAnAmazonDeviceAmazonsStoreOpensAndALinkWithoutAnIdToasts() {
        // The manufacturer alone switches the link to Amazon's amzn scheme.
        ShadowBuild.setManufacturer("Amazon");
        assertEquals("amzn://apps/" + APP_ID, openedLink(app));

        // getApplicationContext returns the wrapper itself, so code that moves to the application
        // context still sees the overridden resources.
        Context developerLink = new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public Resources getResources() {
                Resources resources = app.getResources();
                return new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        // Only the sublink string is replaced, with a developer link that has no
                        // app id.
                        return id == R.string.Googleplay_1603305213_9c50038adf_sublink ? "developer?id=Minevan" : super.getString(id);
                    }
                };
            }
        };
        assertNull(openedLink(developerLink));
        assertEquals(app.getString(R.string.unable_to_open_market_link), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withNeitherStoreTheAlternateLinkOpens() {
        assertEquals("https://play.google.com/store/apps/details?id=" + APP_ID, openedLink(app));
    }

    @Test
    public void extractAppIdTakesTheIdOfADetailsLinkOnly() {
        assertEquals("a.b", MarketHelper.extractAppId("details?id=a.b"));
        assertEquals("a.b", MarketHelper.extractAppId("https://play.google.com/store/apps/details?id=a.b&hl=en"));
        // A link that is not a details link yields an empty string, not null, and so does its
        // alternate link.
        assertEquals("", MarketHelper.extractAppId("developer?id=Minevan"));
        assertEquals("", MarketHelper.getAlternateMarketLink(app, "developer?id=Minevan"));
    }
}
