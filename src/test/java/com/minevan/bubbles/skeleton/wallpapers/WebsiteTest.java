package com.minevan.bubbles.skeleton.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WebsiteTest {
    /**
     * An arbitrary page that the tests feed to the client as the page being loaded.
     */
    private static final String PAGE = "https://example.com/";
    private Website764990 site;
    private WebView webView;
    private WebViewClient client;

    @Before
    public void openWebsite() {
        site = Robolectric.buildActivity(Website764990.class).setup().get();
        webView = site.webView;
        client = shadowOf(webView).getWebViewClient();
    }

    /**
     * A link must be consumed (true) and must start an activity with this action and data. The URL
     * is the assertion message, so a failure names the link.
     */
    private void assertStarts(String url, String action, String data) {
        assertTrue(url, client.shouldOverrideUrlLoading(webView, url));
        Intent started = shadowOf(site).getNextStartedActivity();
        assertEquals(url, action, started.getAction());
        assertEquals(url, data, started.getDataString());
    }

    @Test
    public void loadsTheBundledPage() {
        assertEquals("file:///android_asset/Website764990/index.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void appLinksStartTheirAppsAndALinkWithNoAppToasts() {
        assertStarts("tel://123", Intent.ACTION_DIAL, "tel:123");
        assertStarts("mailto:someone@example.com", Intent.ACTION_VIEW, "mailto:someone@example.com");
        assertStarts("geo:0,0?q=park", Intent.ACTION_VIEW, "geo:0,0?q=park");
        assertStarts("market://details?id=a.b", Intent.ACTION_VIEW, "market://details?id=a.b");
        assertStarts("vnd.youtube:abc", Intent.ACTION_VIEW, "vnd.youtube:abc");
        assertStarts("sms:123", Intent.ACTION_VIEW, "sms:123");
        // smsto: uses ACTION_SENDTO, while sms: uses ACTION_VIEW.
        assertStarts("smsto:123", Intent.ACTION_SENDTO, "smsto:123");
        // about:blank stands in for a failed load and replays the last app link.
        assertStarts("about:blank", Intent.ACTION_SENDTO, "smsto:123");
        // An ordinary web link returns false, so the WebView loads it itself.
        assertFalse(client.shouldOverrideUrlLoading(webView, PAGE));

        shadowOf(site.getApplication()).checkActivities(true);
        // The link is still consumed when no app can take it, and a toast reports it.
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:123"));
        assertEquals(site.getString(R.string.dialer_not_available), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void andromoLinksOpenTheAppsScreenOnTheirPageAndAnUnknownOneToasts() {
        // The host part names the screen, and the rest is the asset page that screen loads.
        assertTrue(client.shouldOverrideUrlLoading(webView, "andromo://Website764990/about.html"));
        Intent started = shadowOf(site).getNextStartedActivity();
        assertEquals(Website764990.class.getName(), started.getComponent().getClassName());
        Website764990 page = Robolectric.buildActivity(Website764990.class, started).setup().get();
        assertEquals("file:///android_asset/Website764990/about.html", shadowOf(page.webView).getLastLoadedUrl());

        assertTrue(client.shouldOverrideUrlLoading(webView, "andromo://Nowhere"));
        assertNull(shadowOf(site).getNextStartedActivity());
        // An unknown screen is consumed with no activity started, and the toast includes the link.
        assertEquals(site.getString(R.string.failed_to_open_url, "andromo://Nowhere"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inExternalLinkModeWebLinksGoToAnotherAppAndLocalOnesStay() {
        // The mode is switched by reflection on the activity's field.
        ReflectionHelpers.setField(site, "openLinksExternally", true);
        // The uppercase scheme comes out in lowercase in the started intent's data.
        assertStarts("HTTPS://example.com/a", Intent.ACTION_VIEW, "https://example.com/a");
        // Local asset pages stay in the WebView even in this mode.
        assertFalse(client.shouldOverrideUrlLoading(webView, "file:///android_asset/Website764990/index.html"));
        assertNull(shadowOf(site).getNextStartedActivity());
    }

    @Test
    public void aMainPageErrorOffersARetryThatReloadsThePage() {
        // onPageStarted makes PAGE the main page, so the client can tell errors on it from errors
        // on its resources.
        client.onPageStarted(webView, PAGE, null);
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", PAGE + "style.css");
        // An error on a resource such as a stylesheet shows no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", PAGE);
        // An error on the main page replaces it with about:blank and offers a retry.
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
        AlertDialog retry = (AlertDialog) ShadowDialog.getLatestDialog();
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The reload is posted, so the main looper must run before the URL changes.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void refreshShowsProgressWhileLoadingAndReloadsThePage() {
        client.onPageStarted(webView, PAGE, null);
        // The refresh item's action view stays expanded from page start to page finish, showing
        // progress while the page loads.
        assertTrue(site.refreshItem.isActionViewExpanded());
        client.onPageFinished(webView, PAGE);
        assertFalse(site.refreshItem.isActionViewExpanded());
        webView.loadUrl("about:blank");
        // Refresh reloads the last started page, not the about:blank now shown.
        assertTrue(shadowOf(site).clickMenuItem(R.id.refresh));
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void backWalksTheHistoryBeforeLeaving() {
        shadowOf(webView).setCanGoBack(true);
        // With history available, Back is consumed and goes back in the WebView, and the activity
        // stays open.
        assertTrue(site.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(site.isFinishing());

        // Once the renderer is gone the WebView is dropped, and Back goes to the activity.
        assertTrue(client.onRenderProcessGone(webView, null));
        assertNull(site.webView);
        assertTrue(site.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // The local variable still holds the dropped WebView. Its count stays at 1, so this Back
        // did not go through it.
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
    }

    @Test
    public void geolocationIsDeniedAndADownloadGoesToAViewerApp() {
        // The flag starts true, so it only turns false if the prompt's callback is actually called
        // with a denial.
        boolean[] allowed = {true};
        shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt(PAGE, (origin, allow, retain) -> allowed[0] = allow);
        assertFalse(allowed[0]);

        shadowOf(webView).getDownloadListener().onDownloadStart(PAGE + "a.pdf", "agent", "", "application/pdf", 10);
        Intent viewer = shadowOf(site).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(Uri.parse(PAGE + "a.pdf"), viewer.getData());
        // The download's URL and MIME type go into a viewing intent for another app to open.
        assertEquals("application/pdf", viewer.getType());
    }
}
