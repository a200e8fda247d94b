/*
 * An activity that shows web content in one WebView, with JavaScript, DOM and database storage,
 * cookies and zoom set up in onCreate. The start page comes from the intent's NAVIGATION_PAGE
 * asset path, else from saved WebView state, else from a URL in string resources. PageClient sends
 * each navigation through handleUrl, which passes several non-web schemes to other apps and keeps
 * pageUrl and lastUrl up to date. It also turns load errors on the current page into a blank page
 * plus a retry dialog. ChromeClient answers database quota and geolocation prompts, and a
 * geolocation callback waits in fields until the user's choice comes back.
 */
package com.minevan.bubbles.skeleton.wallpapers;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;

public class Website764990 extends AndromoActivity
{
    /**
     * Both location permissions, requested together under request code 1.
     */
    private static String[] locationPermissions = new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();
    /**
     * URL of the last page that started loading, other than about:blank. Refresh reloads it, and
     * showRetryDialog uses it to tell a failure of the page itself from a failure of a resource.
     */
    private String pageUrl;
    /**
     * True between onResume and onPause; the retry dialog is only shown while it is true.
     */
    private boolean resumed;
    /**
     * Stays -1 until onCreate looks it up; a value already set is kept.
     */
    int themeId = -1;
    /**
     * When true, handleUrl opens web links in another app instead of the WebView, and sms links
     * take that path as well.
     */
    private boolean openLinksExternally = false;
    /**
     * True from onPageStarted until onPageFinished; onCreateOptionsMenu reads it so that a menu
     * built in mid-load still shows the refresh item expanded.
     */
    private boolean loading = false;
    /**
     * Controls both WebView geolocation and the prompt handling; while it is false every site is
     * denied location.
     */
    private boolean geolocationEnabled = false;
    private boolean zoomEnabled = true;
    /**
     * A geolocation answer waiting for the user: it is kept from the prompt until the dialog or
     * onRequestPermissionsResult answers it, and the latter clears both fields.
     */
    private GeolocationPermissions.Callback geoCallback = null;
    private String geoOrigin = null;
    /**
     * Refresh menu item, expanded as an action view while a page loads.
     */
    MenuItem refreshItem;
    WebView webView;
    
    /**
     * Calls a public no-argument WebView method by name through reflection. It does nothing if the
     * WebView has been destroyed or the call cannot be made.
     */
    private void invokeWebViewMethod(final String methodName) {
        if (this.webView != null) {
            try {
                WebView.class.getMethod(methodName).invoke(this.webView);
            }
            catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ex) {
                // Ignored when the method cannot be invoked.
            }
        }
    }
    
    protected final void refreshMenuItem() {
        if (this.refreshItem != null) {
            MenuItemCompat.expandActionView(this.refreshItem);
        }
    }
    
    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Website764990_activity_title);
    }
    
    @Override
    protected String getActivityTypeForAnalytics() {
        return "Website";
    }
    
    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }
    
    @Override
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }
    
    @Override
    protected boolean isDetailActivity() {
        return false;
    }
    
    @Override
    protected boolean isParentReachable() {
        return Website764990.parentChecker.isReachable(this, "material");
    }
    
    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.themeId == -1) {
            this.themeId = ThemeHelper.getThemeId(this);
        }
        this.setToolbarTitle(R.string.Website764990_activity_title);
        // The sync manager is created here before onResume, onPause and onPageFinished call
        // getInstance on it.
        CookieSyncManager.createInstance(this);
        this.webView = this.findViewById(R.id.webView1);
        this.webView.setWebChromeClient(new ChromeClient());
        if (this.geolocationEnabled) {
            this.webView.getSettings().setGeolocationEnabled(true);
        }
        this.webView.setWebViewClient(new PageClient());
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setLightTouchEnabled(true);
        this.webView.getSettings().setDatabaseEnabled(true);
        // Database files go under the app's data directory, built from its package name.
        this.webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");
        this.webView.getSettings().setDomStorageEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.setAcceptFileSchemeCookies(true);
        // Mixed content mode and third-party cookies are only set from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, true);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        this.webView.getSettings().setBuiltInZoomControls(this.zoomEnabled);
        // Pinch zoom follows zoomEnabled, but the on-screen zoom buttons are always hidden.
        this.webView.getSettings().setDisplayZoomControls(false);
        this.webView.getSettings().setSupportZoom(this.zoomEnabled);
        this.webView.getSettings().setLoadWithOverviewMode(this.zoomEnabled);
        this.webView.getSettings().setUseWideViewPort(this.zoomEnabled);
        this.webView.setDownloadListener(new DownloadListener() {
            @Override
            public final void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimeType, final long contentLength) {
                // Hands the download URL and MIME type to whatever app views that type. If no app
                // matches, the URL is opened through IntentUtils instead.
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), mimeType);
                try {
                    Website764990.this.startActivity(intent);
                }
                catch (ActivityNotFoundException ex) {
                    IntentUtils.openUrl(Website764990.this.webView.getContext(), url);
                }
            }
        });
        String navigationPage = "";
        final Intent intent = this.getIntent();
        if (intent != null) {
            // getStringExtra yields null when the extra is absent, which the check below treats
            // like an empty string.
            navigationPage = intent.getStringExtra("com.minevan.bubbles.skeleton.wallpapers.NAVIGATION_PAGE");
        }
        // A page named in the intent wins over saved state, so a recreated activity opens that
        // asset page again rather than its saved history.
        if (navigationPage != null && !navigationPage.equals("")) {
            this.webView.loadUrl("file:///android_asset/Website764990" + navigationPage);
            return;
        }
        // With no navigation extra, the saved back and forward state is restored; a fresh start
        // loads the URL from resources instead.
        if (savedInstanceState != null) {
            this.webView.restoreState(savedInstanceState);
            return;
        }
        this.webView.loadUrl(this.getString(R.string.Website764990_webview_content));
    }
    
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        this.getMenuInflater().inflate(R.menu.webview_options_menu, menu);
        // Kept so that the page callbacks can expand and collapse it.
        this.refreshItem = menu.findItem(R.id.refresh);
        // A load may have started before the menu existed; expanding the item here catches up.
        if (this.loading) {
            this.refreshMenuItem();
        }
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back steps through the WebView history first and only leaves the activity when there
        // is nothing to go back to, or the WebView is gone with its renderer.
        if (keyCode != KeyEvent.KEYCODE_BACK || this.webView == null || !this.webView.canGoBack()) {
            return super.onKeyDown(keyCode, event);
        }
        this.webView.goBack();
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        if (menuItem.getItemId() != R.id.refresh) {
            return super.onOptionsItemSelected(menuItem);
        }
        if (this.webView != null) {
            // Reloading pageUrl, the last non-blank page that started, also recovers from the
            // about:blank shown after an error. reload() is used only when no page has started
            // yet.
            if (this.pageUrl != null) {
                this.webView.loadUrl(this.pageUrl);
            }
            else {
                this.webView.reload();
            }
        }
        return true;
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Pauses the WebView through reflection and stops cookie syncing; onResume undoes both.
        this.invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
        this.resumed = false;
    }
    
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        boolean allowed = true;
        // Only request code 1 with a waiting geolocation prompt is handled here; anything else
        // goes to the superclass.
        if (requestCode != 1 || this.geoCallback == null || this.geoOrigin == null) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        else {
            // Every permission must be granted. An empty result, as when the request was
            // interrupted, counts as denied.
            if (grantResults.length > 0) {
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        allowed = false;
                        break;
                    }
                }
            }
            else {
                allowed = false;
            }
            // The last argument false means the site's answer is not remembered for later prompts.
            this.geoCallback.invoke(this.geoOrigin, allowed, false);
            this.geoCallback = null;
            this.geoOrigin = null;
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        this.invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        this.resumed = true;
    }
    
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        if (this.webView != null) {
            // Saves the WebView history into the bundle; onCreate restores it only when no
            // navigation extra is present.
            this.webView.saveState(outState);
        }
    }
    
    @Override
    public void onStart() {
        super.onStart();
    }
    
    @Override
    public void onStop() {
        super.onStop();
    }
    
    @Override
    protected void setContentView() {
        this.setContentView(R.layout.webview_main);
    }
    
    final class ChromeClient extends WebChromeClient
    {
        @Override
        public final void onExceededDatabaseQuota(final String url, final String databaseIdentifier, final long quota, final long estimatedDatabaseSize, final long totalQuota, final WebStorage.QuotaUpdater quotaUpdater) {
            // The quota is set to twice the estimated database size, e.g. a 5 MB estimate gives a
            // 10 MB quota.
            quotaUpdater.updateQuota(estimatedDatabaseSize * 2L);
        }
        
        @Override
        public final void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback geoCallback) {
            // A site is granted location at once only if geolocation is enabled and both
            // permissions are already held. Otherwise the callback is stored and answered later.
            if (Website764990.this.geolocationEnabled) {
                if (ContextCompat.checkSelfPermission(Website764990.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(Website764990.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    geoCallback.invoke(origin, true, false);
                }
                else {
                    Website764990.this.geoCallback = geoCallback;
                    Website764990.this.geoOrigin = origin;
                    // If the system suggests a rationale for either permission, a dialog explains
                    // first: OK goes on to the permission request, while Cancel or dismissing the
                    // dialog denies the site.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(Website764990.this, Manifest.permission.ACCESS_FINE_LOCATION) || ActivityCompat.shouldShowRequestPermissionRationale(Website764990.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        final String message = Website764990.this.getString(R.string.location_permission_request);
                        final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(final DialogInterface dialogInterface, final int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_NEGATIVE: {
                                        Website764990.this.geoCallback.invoke(Website764990.this.geoOrigin, false, false);
                                        break;
                                    }
                                    case DialogInterface.BUTTON_POSITIVE: {
                                        // The user's answer arrives in onRequestPermissionsResult
                                        // with request code 1.
                                        ActivityCompat.requestPermissions(Website764990.this, Website764990.locationPermissions, 1);
                                        return;
                                    }
                                    default: {
                                        break;
                                    }
                                }
                            }
                        };
                        final DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
                            @Override
                            public final void onCancel(final DialogInterface dialogInterface) {
                                Website764990.this.geoCallback.invoke(Website764990.this.geoOrigin, false, false);
                            }
                        };
                        final AlertDialog.Builder builder = new AlertDialog.Builder(Website764990.this).setMessage(message).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener);
                        builder.setOnCancelListener(onCancelListener);
                        builder.create().show();
                    }
                    else {
                        ActivityCompat.requestPermissions(Website764990.this, Website764990.locationPermissions, 1);
                    }
                }
            }
            else {
                geoCallback.invoke(origin, false, false);
            }
        }
    }
    
    final class PageClient extends WebViewClient
    {
        /**
         * URL of the last navigation handled here or sent to another app; after about:blank it is
         * either replayed through handleUrl or reloaded.
         */
        String lastUrl;
        
        PageClient() {
            this.lastUrl = "";
        }
        
        private void showRetryDialog(final WebView webView, final String failingUrl) {
            // Only a failure of pageUrl itself blanks the page, so errors on images or scripts of
            // a loaded page are ignored.
            if (Website764990.this.pageUrl != null && Website764990.this.pageUrl.equals(failingUrl)) {
                // onPageStarted skips about:blank, so pageUrl still names the failed page and
                // Retry reloads it.
                webView.loadUrl("about:blank");
                // The dialog is only shown while the activity is resumed and not finishing.
                if (Website764990.this.resumed && !Website764990.this.isFinishing()) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(Website764990.this);
                    builder.setTitle("No Internet connection");
                    builder.setMessage("Please check your connection and try again.");
                    builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(final DialogInterface dialogInterface, final int which) {
                            if (Website764990.this.pageUrl != null) {
                                webView.loadUrl(Website764990.this.pageUrl);
                            }
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(final DialogInterface dialogInterface, final int which) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        }
        
        private boolean startIntentForScheme(final Uri uri, final String scheme) {
            // lastUrl is recorded before launching, so it changes even when no app handles the
            // URI.
            this.lastUrl = uri.toString();
            try {
                // A failure to build or start the intent shows a toast and returns false.
                final Intent intent = IntentUtils.createIntent(uri, scheme);
                Website764990.this.startActivity(intent);
                return true;
            }
            catch (Exception ex) {
                Toast.makeText(Website764990.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        
        /**
         * Returns true when the URL was handled here and the WebView must not load it, and false
         * to let the WebView load it. Checks run in order: URIs matched by UriUtils first, then
         * fixed schemes, then external mode, then the about:blank replay.
         */
        private boolean handleUrl(final WebView webView, final Uri uri) {
            final String scheme = uri.getScheme();
            final String url = uri.toString();
            boolean replayLastUrl = false;
            if (UriUtils.isAndromoUri(uri)) {
                if (!IntentUtils.openAndromoUri(Website764990.this, uri)) {
                    Toast.makeText(Website764990.this.getApplicationContext(), Website764990.this.getString(R.string.failed_to_open_url, UriUtils.toDisplayString(uri)), Toast.LENGTH_SHORT).show();
                }
                this.lastUrl = uri.toString();
                return true;
            }
            if ("tel".equals(scheme)) {
                // Tel links open the dialer with a normalized number rather than placing a call.
                this.startIntent(Intent.ACTION_DIAL, UriRewriter.applyOptions(UriUtils.normalizeTelUri(uri), 5432), R.string.dialer_not_available);
                return true;
            }
            if (!Website764990.this.openLinksExternally && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                this.startIntentForScheme(UriRewriter.applyOptions(uri, 5432), scheme);
                return true;
            }
            if ("mailto".equals(scheme)) {
                this.startIntent(Intent.ACTION_VIEW, UriRewriter.applyOptions(uri, 5418), R.string.no_email_clients_configured);
                return true;
            }
            if ("geo".equals(scheme)) {
                this.startIntent(Intent.ACTION_VIEW, UriRewriter.applyOptions(uri, 5418), R.string.no_app_found_to_open_map_location);
                return true;
            }
            if ("market".equals(scheme)) {
                this.startIntent(Intent.ACTION_VIEW, UriRewriter.applyOptions(uri, 5432), R.string.no_app_found_to_open_market_link);
                return true;
            }
            if ("vnd.youtube".equals(scheme)) {
                this.startIntent(Intent.ACTION_VIEW, UriRewriter.applyOptions(uri, 5383), R.string.no_app_found_to_open_url);
                return true;
            }
            // In external mode, local URIs stay in the WebView. Any other URI is rewritten by
            // UriRewriter.toExternalUri and opened through IntentUtils, and a missing app only
            // shows a toast.
            if (Website764990.this.openLinksExternally) {
                String externalUrl = null;
                Uri externalUri = null;
                try {
                    if (UriUtils.isLocalUri(uri)) {
                        this.lastUrl = url;
                        return false;
                    }
                    externalUri = UriRewriter.toExternalUri(uri);
                    externalUrl = externalUri.toString();
                    try {
                        IntentUtils.openUrl(webView.getContext(), externalUrl);
                    }
                    catch (ActivityNotFoundException ex) {
                        Toast.makeText(Website764990.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }
                    this.lastUrl = externalUrl;
                    return true;
                }
                catch (Exception ex) {
                    // Reported below.
                }
                // This is reached when rewriting or opening throws something other than
                // ActivityNotFoundException. The toast names the rewritten URI if it was built,
                // and the original otherwise.
                if (UriUtils.isLocalUri(uri)) {
                    Toast.makeText(Website764990.this.getApplicationContext(), Website764990.this.getString(R.string.failed_to_open_url, UriUtils.formatForMessage(UriUtils.toDisplayString(uri))), Toast.LENGTH_SHORT).show();
                }
                else {
                    if (externalUri != null) {
                        Toast.makeText(Website764990.this.getApplicationContext(), Website764990.this.getString(R.string.failed_to_open_url, UriUtils.toDisplayString(externalUri)), Toast.LENGTH_SHORT).show();
                        this.lastUrl = externalUrl;
                        return true;
                    }
                    Toast.makeText(Website764990.this.getApplicationContext(), Website764990.this.getString(R.string.failed_to_open_url, UriUtils.toDisplayString(uri)), Toast.LENGTH_SHORT).show();
                }
                this.lastUrl = url;
                return true;
            }
            // The bundled webkit asset folder is left for the WebView to load.
            if ("file:///android_asset/webkit/".equals(url)) {
                return false;
            }
            // On about:blank, handle the previous URL again: app schemes go through this method, others are reloaded.
            if ("about:blank".equalsIgnoreCase(url)) {
                // For example, with lastUrl "tel:123" the dialer is opened again, while with
                // lastUrl set to a web page that page is loaded.
                final Uri lastUri = Uri.parse(this.lastUrl);
                if (lastUri != null) {
                    final String lastScheme = lastUri.getScheme();
                    if ("andromo".equals(lastScheme) || "tel".equals(lastScheme) || "mailto".equals(lastScheme) || "geo".equals(lastScheme) || "market".equals(lastScheme) || "vnd.youtube".equals(lastScheme) || "sms".equals(lastScheme) || "smsto".equals(lastScheme)) {
                        replayLastUrl = true;
                    }
                }
                if (replayLastUrl) {
                    this.handleUrl(webView, lastUri);
                }
                else {
                    webView.loadUrl(this.lastUrl);
                }
                return true;
            }
            // Any other URL is remembered and loaded by the WebView.
            this.lastUrl = url;
            return false;
        }
        
        /**
         * errorResId is a string resource for the failure toast. 0 means fail without a toast.
         * Returns false when no activity could be started.
         */
        private boolean startIntent(final String action, final Uri uri, int errorResId) {
            // lastUrl is set even if the launch then fails.
            this.lastUrl = uri.toString();
            boolean started;
            try {
                final Intent intent = new Intent(action, uri);
                Website764990.this.startActivity(intent);
                started = true;
            }
            catch (Exception ex) {
                started = false;
                if (errorResId != 0) {
                    Toast.makeText(Website764990.this.getApplicationContext(), errorResId, Toast.LENGTH_SHORT).show();
                }
            }
            return started;
        }
        
        @Override
        public final void onLoadResource(final WebView webView, final String url) {
        }
        
        @Override
        public final void onPageFinished(final WebView webView, final String url) {
            // Ends the loading state set in onPageStarted and collapses the refresh item.
            Website764990.this.loading = false;
            if (Website764990.this.refreshItem != null) {
                MenuItemCompat.collapseActionView(Website764990.this.refreshItem);
            }
            // Flushes cookies after each finished page.
            CookieSyncManager.getInstance().sync();
            if (url.equals("about:blank")) {
                // History is cleared once about:blank finishes, so Back then leaves the activity
                // instead of stepping back through earlier pages.
                webView.clearHistory();
            }
        }
        
        @Override
        public final void onPageStarted(final WebView webView, final String url, final Bitmap favicon) {
            if (!url.equals("about:blank")) {
                // about:blank never becomes pageUrl, which keeps refresh and Retry aimed at the
                // real page.
                Website764990.this.pageUrl = url;
            }
            // Loading starts for every URL, blank included, and onPageFinished ends it.
            Website764990.this.loading = true;
            Website764990.this.refreshMenuItem();
        }
        
        @Override
        public final void onReceivedError(final WebView webView, final int errorCode, final String description, final String failingUrl) {
            // showRetryDialog compares the failing URL with pageUrl.
            this.showRetryDialog(webView, failingUrl);
        }
        
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public final void onReceivedError(final WebView webView, final WebResourceRequest webResourceRequest, final WebResourceError webResourceError) {
            // The request-based error callback is reduced to its URL and goes through the same
            // pageUrl check.
            this.showRetryDialog(webView, webResourceRequest.getUrl().toString());
        }
        
        @Override
        public final boolean onRenderProcessGone(final WebView webView, final RenderProcessGoneDetail renderProcessGoneDetail) {
            // Destroys the WebView whose renderer died and drops the reference, so later code that
            // checks webView for null skips it. Returning true tells the system the app has dealt
            // with the loss.
            if (Website764990.this.webView != null) {
                Website764990.this.webView.destroy();
                Website764990.this.webView = null;
            }
            return true;
        }
        
        @Override
        public final WebResourceResponse shouldInterceptRequest(final WebView webView, final String url) {
            return super.shouldInterceptRequest(webView, url);
        }
        
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public final boolean shouldOverrideUrlLoading(final WebView webView, final WebResourceRequest webResourceRequest) {
            // Both overloads of this callback lead into handleUrl.
            return this.handleUrl(webView, webResourceRequest.getUrl());
        }
        
        @Override
        public final boolean shouldOverrideUrlLoading(final WebView webView, final String url) {
            // A null or empty URL is consumed, so the WebView loads nothing.
            if (url == null || url.equals("")) {
                this.lastUrl = url;
                return true;
            }
            return this.handleUrl(webView, Uri.parse(url));
        }
    }
}
