/*
 * Shows a bundled HTML page in a WebView inside a toolbar activity and sends taps on special links
 * out to other apps. onCreate configures the WebView, attaches ArchiveChromeClient (database
 * quota, location prompts) and ArchiveViewClient (link routing, loading state, load errors), then
 * loads a page taken from an intent extra, from saved state or from a string resource. The clients
 * share the activity's fields: onPageStarted sets lastUrl and loading, which the refresh item, the
 * options menu and the error dialog then read. A location prompt parks its callback in
 * pendingLocationCallback and pendingLocationOrigin until the permission result or the rationale
 * dialog answers it.
 */
package cheap.hotels.israel;

import android.annotation.TargetApi;
import android.app.AlertDialog;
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

public class Html122315 extends AndromoActivity {
    /**
     * -1 means unset; onCreate replaces it with ActivityIds.idOf(this) only while it still holds
     * -1.
     */
    int pageId = -1;
    /**
     * Last non-blank URL whose load started. Refresh and the error dialog use it.
     */
    private String lastUrl;

    @Override
    protected boolean isDetailActivity() {
        return false;
    }


    /**
     * Set in onCreate and set back to null by ArchiveViewClient.onRenderProcessGone, which is why
     * the lifecycle, menu and key handlers check it for null before use.
     */
    WebView webView;
    /**
     * Null until onCreateOptionsMenu runs, so showLoadingState and onPageFinished skip it until
     * the menu exists.
     */
    MenuItem refreshItem;
    private int savedIndex = -1;
    /**
     * When true, handleUrl hands any non-web link to another app through UriRewriter.externalize
     * and LinkUtils.openUrl; it also keeps sms and smsto links out of their own branch, so they
     * take that route too.
     */
    private boolean intentRouting = false;
    /**
     * True between onResume and onPause; showErrorDialog shows its dialog only while this is set.
     */
    private boolean resumed = false;
    /**
     * True from onPageStarted until onPageFinished; onCreateOptionsMenu reads it so a menu built
     * in the middle of a load still shows the progress view.
     */
    private boolean loading = false;
    /**
     * Gates both the WebView geolocation setting in onCreate and
     * onGeolocationPermissionsShowPrompt, which denies every prompt while this is false.
     */
    private boolean geolocationEnabled = false;
    /**
     * One switch for built-in zoom, zoom support, overview mode and wide viewport; the on-screen
     * zoom buttons stay hidden either way.
     */
    private boolean zoomEnabled = true;

    /**
     * Fine and coarse location are requested together, matching the prompt handler, which treats
     * location as held only when both are granted.
     */
    private static String[] LOCATION_PERMISSIONS = {
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Held between a location prompt and its answer; onRequestPermissionsResult invokes and then
     * clears them, and hands the result to the superclass if either one is null.
     */
    private GeolocationPermissions.Callback pendingLocationCallback = null;
    private String pendingLocationOrigin = null;

    private static final AndromoActivity.NavigationHelper appHelper = new AndromoActivity.NavigationHelper();

    @Override protected boolean isParentReachable() {
        return appHelper.canReachParent(this, "material");
    }

    @Override protected String getActivityTitleForAnalytics() {
        return getString(R.string.Html122315_activity_title);
    }

    @Override protected String getActivityTypeForAnalytics() {
        return "HTML Archive";
    }

    @Override protected boolean isToolbarEnabled() {
        return true;
    }

    @Override protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Looks up a public no-argument WebView method by name and calls it. A method that does not
     * exist on the running platform raises NoSuchMethodException, which is swallowed like the
     * other two reflective failures, and nothing happens while webView is null.
     */
    private void invokeWebViewMethod(String methodName) {
        if (webView == null) {
            return;
        }
        try {
            WebView.class.getMethod(methodName).invoke(webView);
        } catch (NoSuchMethodException ignored) {
        } catch (IllegalAccessException ignored) {
        } catch (InvocationTargetException ignored) {
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (pageId == -1) {
            pageId = ActivityIds.idOf(this);
        }


        setToolbarTitle(R.string.Html122315_activity_title);
        // onPause and onResume call CookieSyncManager.getInstance, which throws unless
        // createInstance has run, so it is created here before any lifecycle callback needs it.
        CookieSyncManager.createInstance(this);
        webView = findViewById(R.id.webView1);
        webView.setWebChromeClient(new ArchiveChromeClient());
        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }

        webView.setWebViewClient(new ArchiveViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // The database path is built from the package name, placing it under the app's own data
        // directory.
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);
        // Mixed content mode and third-party cookies need API 21, so older devices skip both.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);

        // The WebView does not fetch downloads itself: the URL goes to any app that can view its
        // MIME type, and if none exists LinkUtils.openUrl receives it instead.
        webView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse(url), mimetype);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException ex) {
                    LinkUtils.openUrl(Html122315.this.webView.getContext(), url);
                }
            }
        });

        // A non-empty NAVIGATION_PAGE extra wins and is appended straight onto the Html122315
        // asset folder path, so an extra of "/a.html" loads a.html inside that folder and an extra
        // with no leading slash is joined to the folder name. Without the extra, saved WebView
        // state is restored; only a fresh start loads the page named by the string resource. A
        // null extra is caught by the null check below.
        String navigationPage = "";
        Intent i = getIntent();
        if (i != null) {
            navigationPage = i.getStringExtra("cheap.hotels.israel.NAVIGATION_PAGE");
        }
        if (navigationPage != null && !navigationPage.equals("")) {
            webView.loadUrl("file:///android_asset/Html122315" + navigationPage);
        } else if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else {
            webView.loadUrl(getString(R.string.Html122315_webview_content));
        }
    }

    @Override protected void setContentView() {
        setContentView(R.layout.webview_main);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.webview_options_menu, menu);
        refreshItem = menu.findItem(R.id.refresh);

        // The menu can be built after a load has already started, so the progress view is applied
        // here as well as in onPageStarted.
        if (loading) {
            showLoadingState();
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Swaps the refresh item for a progress layout; does nothing before the menu exists.
     */
    protected final void showLoadingState() {
        if (refreshItem != null) {
            MenuItemCompat.setActionView(refreshItem, R.layout.refresh_progress);
        }
    }

    /**
     * Refresh loads lastUrl rather than reloading the current page, because after a load error the
     * WebView sits on about:blank, which onPageStarted never records; reload() is used only when
     * no page has started yet.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.refresh) {
            return super.onOptionsItemSelected(item);
        }

        if (webView != null) {
            if (lastUrl != null) {
                webView.loadUrl(lastUrl);
            } else {
                webView.reload();
            }
        }
        return true;
    }

    @Override public void onDestroy() {
        super.onDestroy();
    }

    @Override public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
    }

    /**
     * Pauses the WebView and cookie syncing; clearing resumed stops showErrorDialog from opening a
     * dialog while the activity is in the background.
     */
    @Override public void onPause() {
        super.onPause();
        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
        resumed = false;
    }

    @Override public void onResume() {
        super.onResume();
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        resumed = true;
    }

    @Override public void onStart() {
        super.onStart();
    }

    @Override public void onStop() {
        super.onStop();
    }

    /**
     * The saved WebView state is what onCreate restores when no navigation extra is given.
     */
    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView != null) {
            webView.saveState(outState);
        }
    }

    /**
     * Back walks the WebView history first; the activity handles the key only when there is
     * nothing to go back to.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    final class ArchiveChromeClient extends WebChromeClient {
        /**
         * Grants twice the size the page estimated, whatever the current or total quota: an
         * estimate of 5 MB gives a 10 MB quota.
         */
        @Override public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            quotaUpdater.updateQuota(estimatedSize * 2);
        }

        /**
         * Request code shared with onRequestPermissionsResult, which handles only results that
         * carry it.
         */
        private final static int LOCATION_PERMISSIONS_REQUEST = 1;

        /**
         * Three outcomes: deny at once when geolocation is off, allow at once when both location
         * permissions are held, and otherwise store the callback and ask the system, showing an
         * explanation dialog first when the platform says a rationale is due. The third argument,
         * false, tells the WebView not to retain the answer.
         */
        @Override public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            if (!geolocationEnabled) {
                callback.invoke(origin, false, false);
                return;
            }

            boolean locationGranted =
                    ContextCompat.checkSelfPermission(Html122315.this,
                            android.Manifest.permission.ACCESS_FINE_LOCATION) ==
                            PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(Html122315.this,
                                    android.Manifest.permission.ACCESS_COARSE_LOCATION) ==
                                    PackageManager.PERMISSION_GRANTED;
            if (locationGranted) {
                callback.invoke(origin, true, false);
                return;
            }

            // Stored before asking, because the answer comes back later through either
            // onRequestPermissionsResult or the dialog below.
            pendingLocationCallback = callback;
            pendingLocationOrigin = origin;
            // When no rationale is due for either permission, the system request goes out directly
            // with no dialog.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(Html122315.this,
                    android.Manifest.permission.ACCESS_FINE_LOCATION) &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(Html122315.this,
                            android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                ActivityCompat.requestPermissions(Html122315.this,
                        LOCATION_PERMISSIONS,
                        LOCATION_PERMISSIONS_REQUEST);
                return;
            }

            String message = getString(R.string.location_permission_request);
            
            // OK leads to the system request, whose result arrives in onRequestPermissionsResult;
            // Cancel denies the pending prompt at once.
            DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which)
                    {
                        case DialogInterface.BUTTON_POSITIVE:
                            ActivityCompat.requestPermissions(Html122315.this,
                                    LOCATION_PERMISSIONS,
                                    LOCATION_PERMISSIONS_REQUEST);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            pendingLocationCallback.invoke(pendingLocationOrigin, false, false);
                            break;
                    }
                }
            };

            // Dismissing the dialog without a button, for example with Back, also denies the
            // prompt.
            DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    pendingLocationCallback.invoke(pendingLocationOrigin, false, false);
                }
            };

            AlertDialog.Builder builder =
                    new AlertDialog.Builder(Html122315.this).
                            setMessage(message).
                            setPositiveButton(android.R.string.ok, clickListener).
                            setNegativeButton(android.R.string.cancel, clickListener).
                            setOnCancelListener(cancelListener);
            builder.create().show();
        }
    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes, or results that arrive with no prompt pending, go to
        // the superclass unchanged.
        if (requestCode != ArchiveChromeClient.LOCATION_PERMISSIONS_REQUEST ||
                pendingLocationCallback == null ||
                pendingLocationOrigin == null) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // Location counts as granted only when the array is non-empty and every entry is granted:
        // {GRANTED, DENIED} gives false, and an empty array, which the platform returns when a
        // request is interrupted, also gives false.
        boolean granted = false;
        if (grantResults.length > 0) {
            granted = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }

        pendingLocationCallback.invoke(pendingLocationOrigin, granted, false);
        // Cleared after use so a later result cannot answer the same prompt a second time.
        pendingLocationCallback = null;
        pendingLocationOrigin = null;
    }

    /**
     * Routes link taps, tracks the loading state and reacts to load errors and renderer crashes.
     * lastHandledUrl holds the last URL it dealt with, whether the WebView loaded it or another
     * app received it.
     */
    final class ArchiveViewClient extends WebViewClient {
        /**
         * Read when the WebView lands on about:blank: handleUrl then runs this URL again or loads
         * it again.
         */
        String lastHandledUrl = "";

        /**
         * Acts only on an error whose URL equals lastUrl, the page being loaded; an error for any
         * other URL, such as a failed subresource, is ignored. The page is replaced with
         * about:blank, which onPageStarted does not store in lastUrl, so Retry reloads the page
         * that failed. The dialog is shown only while the activity is resumed and not finishing.
         */
        private void showErrorDialog(final WebView view, String url) {
            if (Html122315.this.lastUrl == null || !Html122315.this.lastUrl.equals(url)) {
                return;
            }

            view.loadUrl("about:blank");

            if (resumed && !isFinishing() ) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Html122315.this);
                builder.setTitle("No Internet connection");
                builder.setMessage("Please check your connection and try again.");

                builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (Html122315.this.lastUrl != null) {
                            view.loadUrl(Html122315.this.lastUrl);
                        }
                    }
                });

                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.create().show();
            }

        }

        /**
         * Both forms of the error callback pass the failing URL to showErrorDialog.
         */
        @Override
        public void onReceivedError(final WebView view, int errorCode, String description, String failingUrl) {
            showErrorDialog(view, failingUrl);
        }

        /**
         * This form reports subresource failures as well; the lastUrl check in showErrorDialog
         * filters those out.
         */
        @TargetApi(24)
        @Override
        public void onReceivedError(final WebView view, WebResourceRequest request, WebResourceError error) {
            String failingUrl = request.getUrl().toString();
            showErrorDialog(view, failingUrl);
        }

        /**
         * Returning true reports that the app handled the renderer crash, so the process is not
         * killed; the dead WebView is destroyed and webView becomes null.
         */
        @TargetApi(26)
        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            if (webView != null) {
                webView.destroy();
                webView = null;
            }
            return true;
        }

        /**
         * Returns true when the URL is consumed here (sent to another app, reported with a toast,
         * or replaced by another load) and false when the WebView should load it. Special schemes
         * are checked in order: app links, tel, sms/smsto (only while intentRouting is off),
         * mailto, geo, market, vnd.youtube; each is rewritten through UriRewriter and started as
         * an intent, and a failure shows a toast chosen for that scheme.
         */
        private boolean handleUrl(WebView view, Uri uri) {
            final String scheme = uri.getScheme();
            final String url = uri.toString();
            if (UriUtils.isAppLink(uri)) {
                // special navigation
                if (!LinkUtils.openAppLink(Html122315.this, uri)) {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.failed_to_open_url, UriUtils.toDisplayString(uri)),
                            Toast.LENGTH_SHORT).
                            show();
                }
                // Recorded whether or not the app link opened.
                lastHandledUrl = uri.toString();
                return true;
            } else if ("tel".equals(scheme)) {
                // The number is pulled out and rebuilt with UriRewriter.phoneUri before
                // ACTION_DIAL, which opens the dialer with the number filled in but does not place
                // the call.
                String phone = UriUtils.getPhoneNumber(uri);
                Uri phoneUri = UriRewriter.phoneUri(phone, 5432);
                startActivityForAction(Intent.ACTION_DIAL, phoneUri, R.string.dialer_not_available);
                return true;
            } else if (!intentRouting && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                Uri smsToUri = UriRewriter.rewrite(uri, 5432);
                startUriIntent(smsToUri, scheme);
                return true;
            } else if ("mailto".equals(scheme)) {
                Uri mailToUri = UriRewriter.rewrite(uri, 5418);
                startActivityForAction(Intent.ACTION_VIEW, mailToUri, R.string.no_email_clients_configured);
                return true;
            } else if ("geo".equals(scheme)) {
                Uri geoUri = UriRewriter.rewrite(uri, 5418);
                startActivityForAction(Intent.ACTION_VIEW, geoUri, R.string.no_app_found_to_open_map_location);
                return true;
            } else if ("market".equals(scheme)) {
                Uri marketUri = UriRewriter.rewrite(uri, 5432);
                startActivityForAction(Intent.ACTION_VIEW, marketUri, R.string.no_app_found_to_open_market_link);
                return true;
            } else if ("vnd.youtube".equals(scheme)) {
                Uri youTubeUri = UriRewriter.rewrite(uri, 5383);
                startActivityForAction(Intent.ACTION_VIEW, youTubeUri, R.string.no_app_found_to_open_url);
                return true;
            } else if (intentRouting) {
                String urlToOpen = null;
                Uri uriToOpen = null;
                try {
                    if (UriUtils.isWebLink(uri)) {
                        // let the WebView load it
                        lastHandledUrl = url;
                        return false;
                    }
                    uriToOpen = UriRewriter.externalize(uri);
                    urlToOpen = uriToOpen.toString();

                    try {
                        LinkUtils.openUrl(view.getContext(), urlToOpen);
                    } catch (ActivityNotFoundException anfe) {
                        Toast.makeText(getApplicationContext(),
                                R.string.no_app_found_to_open_url,
                                Toast.LENGTH_SHORT).
                                show();
                    }
                    lastHandledUrl = urlToOpen;
                    return true;
                } catch (Exception e) {
                    // unable to handle link even internally, notify the user
                }

                if (UriUtils.isWebLink(uri)) {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.failed_to_open_url, UriUtils.trimForDisplay(UriUtils.toDisplayString(uri))),
                            Toast.LENGTH_SHORT).
                            show();
                } else if (uriToOpen != null) {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.failed_to_open_url, UriUtils.toDisplayString(uriToOpen)),
                            Toast.LENGTH_SHORT).
                            show();
                    lastHandledUrl = urlToOpen;
                    return true;
                } else {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.failed_to_open_url, UriUtils.toDisplayString(uri)),
                            Toast.LENGTH_SHORT).
                            show();
                }
                lastHandledUrl = url;
                return true;
            } else //noinspection StatementWithEmptyBody
                if ("file:///android_asset/webkit/".equals(url)) {
                // just leave it alone, don't track it either
            } else if ("about:blank".equalsIgnoreCase(url)) {
                // detect if we need to check for a URL handler
                Uri lastUri = Uri.parse(lastHandledUrl);
                // Landing on about:blank runs the last handled URL again: when its scheme is
                // andromo or one of the intent schemes handled above, handleUrl runs on it once
                // more, otherwise the WebView loads it again. Either way the blank load itself is
                // overridden.
                boolean isHandledUrl = false;
                if (lastUri != null) {
                    final String lastUrlScheme = lastUri.getScheme();
                    isHandledUrl =
                            "andromo".equals(lastUrlScheme) ||
                                    "tel".equals(lastUrlScheme) ||
                                    "mailto".equals(lastUrlScheme) ||
                                    "geo".equals(lastUrlScheme) ||
                                    "market".equals(lastUrlScheme) ||
                                    "vnd.youtube".equals(lastUrlScheme) ||
                                    "sms".equals(lastUrlScheme) ||
                                    "smsto".equals(lastUrlScheme);
                }

                if (isHandledUrl) {
                    handleUrl(view, lastUri);
                } else {
                    view.loadUrl(lastHandledUrl);
                }
                return true;
            } else {
                // Ordinary URLs are recorded and left to the WebView.
                lastHandledUrl = url;
                return false;
            }
            // Reached only by the exact asset-folder URL, which is neither tracked nor overridden,
            // so the WebView loads it unchanged.
            return false;
        }

        /**
         * A null or empty URL is swallowed as true and stored as lastHandledUrl; anything else
         * goes through handleUrl, as in the request form below.
         */
        @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url == null || url.equals("")) {
                lastHandledUrl = url;
                return true;
            }

            Uri uri = Uri.parse(url);
            return handleUrl(view, uri);
        }

        @TargetApi(24)
        @Override public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri uri = request.getUrl();
            return handleUrl(view, uri);
        }

        @Override public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override public void onLoadResource(WebView view, String url) {
        }

        /**
         * about:blank is kept out of lastUrl, so after showErrorDialog blanks the page, Retry and
         * Refresh still return to the page that failed.
         */
        @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (!url.equals("about:blank")) {
                Html122315.this.lastUrl = url;
            }

            loading = true;
            showLoadingState();
        }

        /**
         * Restores the refresh icon, writes the cookies to storage, and clears the history when
         * about:blank finishes, so Back in onKeyDown has no earlier pages to step into.
         */
        @Override public void onPageFinished(WebView view, String url) {
            loading = false;
            if (refreshItem != null) {
                MenuItemCompat.setActionView(refreshItem, null);
            }

            CookieSyncManager.getInstance().sync();
            if (url.equals("about:blank")) {
                view.clearHistory();
            }
        }

        /**
         * Records the URI before trying, so lastHandledUrl changes even when no app is found; any
         * exception while building or starting the intent becomes a toast and a false result.
         */
        private boolean startUriIntent(Uri uri, String scheme) {
            lastHandledUrl = uri.toString();
            try {
                Intent intent = LinkUtils.createSmsIntent(uri, scheme);
                startActivity(intent);
                return true;
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(),
                        R.string.no_app_found_to_open_url,
                        Toast.LENGTH_SHORT).
                        show();
            }
            return false;
        }

        /**
         * Same pattern for a plain action intent; a message id of 0 suppresses the toast.
         */
        private boolean startActivityForAction(String action, Uri uri, int noAppMessageId) {
            lastHandledUrl = uri.toString();
            try {
                Intent intent = new Intent(action, uri);
                startActivity(intent);
                return true;
            } catch (Exception ex) {
                if (noAppMessageId != 0) {
                    Toast.makeText(getApplicationContext(), noAppMessageId, Toast.LENGTH_SHORT).show();
                }
            }
            return false;
        }
    }
}
