/*
 * Drives the Html122315 web screen under Robolectric and checks what it does with its launch
 * intent, the links its WebView is asked to follow, page loads and load errors, downloads, the
 * back key, its chrome client, the delayed ad load and Up navigation. Most tests open the screen
 * with the launcher intent through start(), then reach its WebViewClient, WebChromeClient and
 * download listener through the WebView's shadow and call them directly, as the WebView would.
 * follow() asserts that a URL is taken away from the WebView and returns the intent the screen
 * started for it, or null if it started none. Toasts, dialogs and log lines are read back through
 * Robolectric shadows.
 */
package cheap.hotels.israel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.webkit.WebView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Html122315Test {
    /**
     * A bundled page in the screen's asset folder; several tests load it and then expect it back
     * as the last loaded or original URL.
     */
    private static final String PAGE = "file:///android_asset/Html122315/x.html";

    /**
     * The intent the home screen launcher sends; it carries no NAVIGATION_PAGE extra, so the
     * screen opens its index page.
     */
    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /**
     * setup() runs the lifecycle through resume and makes the screen visible, so the WebView and
     * action bar exist by the time a test reads them.
     */
    private static Html122315 start() {
        return Robolectric.buildActivity(Html122315.class, launcher()).setup().get();
    }

    private static WebViewClient client(Html122315 activity) {
        return shadowOf(activity.webView).getWebViewClient();
    }

    /**
     * The assertion requires the client to return true, meaning the screen handles the link
     * itself. getNextStartedActivity also removes the intent from the queue, so each call sees
     * only what this link started.
     */
    private static Intent follow(Html122315 activity, String url) {
        assertTrue(url, client(activity).shouldOverrideUrlLoading(activity.webView, url));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launcherOpensBundledPageUnderItsTitleWithRefreshAndLogsTheScreen() {
        Html122315 activity = start();

        // With no page extra, index.html in the screen's asset folder is loaded.
        assertEquals("file:///android_asset/Html122315/index.html",
                shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals(activity.getString(R.string.Html122315_activity_title),
                activity.getActionBar().getTitle());
        assertEquals(activity.getString(R.string.refresh), activity.refreshItem.getTitle());
        // The page id equals the number the class name ends with.
        assertEquals(122315, activity.pageId);
        // Up is hidden here; the last test shows that it appears once the screen is not its task's
        // root.
        assertEquals(0, activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        // EventLogger writes "type: value" under its tag, so a line that starts with the analytics
        // type shows the screen was logged; the title part is not checked.
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(EventLogger.TAG)) {
            logged |= item.msg.startsWith("HTML Archive: ");
        }
        assertTrue(logged);
    }

    @Test
    public void pageExtraLoadsThatPageElseSavedStateIsRestored() {
        // The extra is a path under the screen's asset folder: "/x.html" becomes PAGE.
        Intent withPage = launcher().putExtra("cheap.hotels.israel.NAVIGATION_PAGE", "/x.html");
        Html122315 opened = Robolectric.buildActivity(Html122315.class, withPage).setup().get();
        assertEquals(PAGE, shadowOf(opened.webView).getLastLoadedUrl());

        ActivityController<Html122315> controller =
                Robolectric.buildActivity(Html122315.class, launcher()).setup();
        // An entry pushed into history before recreate() has to come back as the original URL, so
        // saved WebView state is expected to win over loading the index page.
        shadowOf(controller.get().webView).pushEntryToHistory(PAGE);
        Html122315 restored = controller.recreate().get();
        assertEquals(PAGE, restored.webView.getOriginalUrl());
    }

    @Test
    public void linksGoToTheAppForThemAndWebLinksStayInTheWebView() {
        Html122315 activity = start();

        // A tel: link is dialled, not called, and the number stays as the scheme-specific part.
        Intent dial = follow(activity, "tel:+97235550100");
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel", dial.getData().getScheme());
        assertEquals("+97235550100", dial.getData().getSchemeSpecificPart());
        // smsto: opens a new message with SENDTO while sms: is viewed, the same choice
        // LinkUtils.createSmsIntent makes.
        assertEquals(Intent.ACTION_SENDTO, follow(activity, "smsto:123").getAction());
        assertEquals(Uri.parse("sms:123"), follow(activity, "sms:123").getData());
        // Each of these schemes is passed on unchanged with ACTION_VIEW.
        for (String url : new String[] {"mailto:a@example.com", "geo:32.08,34.78",
                "market://details?id=cheap.hotels.israel", "vnd.youtube:abc"}) {
            Intent view = follow(activity, url);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(Uri.parse(url), view.getData());
        }

        // Web links return false so the WebView loads them itself; an empty URL is still handled
        // by the screen but starts nothing.
        assertFalse(client(activity).shouldOverrideUrlLoading(activity.webView, "https://example.com/"));
        assertTrue(client(activity).shouldOverrideUrlLoading(activity.webView, ""));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void eachLinkWithNoAppForItShowsItsOwnToast() {
        Html122315 activity = start();
        // checkActivities(true) makes startActivity throw ActivityNotFoundException when nothing
        // resolves the intent, which is what leads to each toast below.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Each kind of link has its own message; vnd.youtube and sms links get the general one.
        String[][] cases = {
                {"tel:123", activity.getString(R.string.dialer_not_available)},
                {"mailto:a@example.com", activity.getString(R.string.no_email_clients_configured)},
                {"geo:1,2", activity.getString(R.string.no_app_found_to_open_map_location)},
                {"market://details?id=x", activity.getString(R.string.no_app_found_to_open_market_link)},
                {"vnd.youtube:abc", activity.getString(R.string.no_app_found_to_open_url)},
                {"sms:123", activity.getString(R.string.no_app_found_to_open_url)}};
        for (String[] c : cases) {
            // Cleared first so that a toast left over from the previous case cannot satisfy the
            // check.
            ShadowToast.reset();
            assertNull(c[0], follow(activity, c[0]));
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void blankPageSendsTheLastHandledLinkAgainOrReloadsTheLastWebLink() {
        Html122315 activity = start();
        // about:blank sends the last handled link again: after tel:123 it dials a second time.
        follow(activity, "tel:123");
        assertEquals(Intent.ACTION_DIAL, follow(activity, "about:blank").getAction());

        // A web link is remembered as well, and about:blank then loads it back into the WebView
        // instead of starting another app.
        client(activity).shouldOverrideUrlLoading(activity.webView, "https://example.com/");
        follow(activity, "about:blank");
        assertEquals("https://example.com/", shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void appLinksOpenAPageOrAStoreLinkAndUnknownOnesFail() {
        Html122315 activity = start();

        // The andromo link opens a new instance of this screen with the path as its page extra.
        // openAppLink runs this as the interstitial's continuation, and the started intent shows
        // it ran before follow returned.
        Intent page = follow(activity, "andromo://Html122315/x.html");
        assertEquals(Html122315.class.getName(), page.getComponent().getClassName());
        assertEquals("/x.html", page.getStringExtra("cheap.hotels.israel.NAVIGATION_PAGE"));
        // Under the default Google Play setting, the Market39461 target opens that screen's market
        // link.
        assertEquals(Uri.parse("market://details?id=cheap.hotels.israel"),
                follow(activity, "andromo://Market39461").getData());

        // An unknown target starts nothing and shows the failed-to-open toast holding the whole
        // link.
        assertNull(follow(activity, "andromo://Nowhere"));
        assertEquals(activity.getString(R.string.failed_to_open_url, "andromo://Nowhere"),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refreshShowsProgressWhileLoadingAndReloadsTheLastPage() {
        Html122315 activity = start();
        WebViewClient client = client(activity);

        // onPageStarted puts a progress view into the refresh item and onPageFinished removes it.
        client.onPageStarted(activity.webView, PAGE, null);
        assertNotNull(activity.refreshItem.getActionView());
        client.onPageFinished(activity.webView, PAGE);
        assertNull(activity.refreshItem.getActionView());

        // The WebView has moved on to about:blank, yet refresh loads PAGE, the last page the
        // client was told about, not the current URL.
        activity.webView.loadUrl("about:blank");
        assertTrue(activity.onOptionsItemSelected(activity.refreshItem));
        assertEquals(PAGE, shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void failedMainPageShowsADialogWhoseRetryLoadsItAgain() {
        Html122315 activity = start();
        WebViewClient client = client(activity);
        client.onPageStarted(activity.webView, PAGE, null);

        // An error for a different URL from the page that started, such as an image, shows no
        // dialog.
        client.onReceivedError(activity.webView, WebViewClient.ERROR_CONNECT, "", "file:///other.png");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // An error for the page itself blanks the WebView and opens the dialog; its positive
        // button is expected to load PAGE again.
        client.onReceivedError(activity.webView, WebViewClient.ERROR_CONNECT, "", PAGE);
        assertEquals("about:blank", shadowOf(activity.webView).getLastLoadedUrl());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Internet connection", shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets any work the click posted run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PAGE, shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void downloadWithNoViewerForItsTypeIsOpenedAsALink() {
        Html122315 activity = start();
        // Only an https browser is registered, so nothing takes the PDF by its type; the screen
        // then views the URL itself with no type set.
        StoreLinksTest.onlyABrowserFor("https");
        String url = "https://example.com/rooms.pdf";

        shadowOf(activity.webView).getDownloadListener().onDownloadStart(url, "", "", "application/pdf", 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse(url), started.getData());
        assertNull(started.getType());
    }

    @Test
    public void backGoesBackInWebViewHistoryFirst() {
        Html122315 activity = start();
        // Two history entries leave the WebView at PAGE with index behind it, so back has to step
        // back one entry and report the key as handled.
        shadowOf(activity.webView).pushEntryToHistory("file:///android_asset/Html122315/index.html");
        shadowOf(activity.webView).pushEntryToHistory(PAGE);

        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("file:///android_asset/Html122315/index.html", activity.webView.getOriginalUrl());
    }

    @Test
    public void chromeClientDeniesLocationDoublesQuotaAndDeadRendererDropsTheWebView() {
        Html122315 activity = start();
        WebView webView = activity.webView;
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();

        // The geolocation prompt is answered for the origin that asked, with both allow and retain
        // false.
        final Object[] answer = new Object[3];
        chrome.onGeolocationPermissionsShowPrompt("https://example.com", (origin, allow, retain) -> {
            answer[0] = origin;
            answer[1] = allow;
            answer[2] = retain;
        });
        assertEquals("https://example.com", answer[0]);
        assertEquals(false, answer[1]);
        assertEquals(false, answer[2]);

        final long[] quota = new long[1];
        // The arguments are quota 0, estimated size 5 and total quota 0; the updater receives 10,
        // twice the estimated size.
        chrome.onExceededDatabaseQuota("", "", 0, 5, 0, q -> quota[0] = q);
        assertEquals(10, quota[0]);

        // When the renderer dies, the client reports it handled, destroys the WebView and clears
        // the field. Back must still be handled when no WebView is left.
        assertTrue(client(activity).onRenderProcessGone(webView, null));
        assertTrue(shadowOf(webView).wasDestroyCalled());
        assertNull(activity.webView);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }

    /**
     * Counts calls to the delayed ad load without changing it, so the test can see when the
     * Runnable that AndromoActivity posts fires.
     */
    public static class AdCountingScreen extends Html122315 {
        int adLoads;

        @Override public void onDelayedAdLoad() {
            adLoads++;
            super.onDelayedAdLoad();
        }
    }

    @Test
    public void adLoadsOnceShortlyAfterTheScreenOpens() {
        // AndromoActivity posts the load 1000 ms after onCreate, so none has run right after setup
        // and exactly one has run once the main looper is advanced one second.
        AdCountingScreen activity = Robolectric.buildActivity(AdCountingScreen.class, launcher()).setup().get();
        assertEquals(0, activity.adLoads);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, activity.adLoads);
    }

    @Test
    public void screenOpenedInsideTheAppGoesUpToTheRootScreen() {
        // An intent with only the page extra, like the one an app link starts.
        ActivityController<Html122315> controller = Robolectric.buildActivity(Html122315.class,
                new Intent().putExtra("cheap.hotels.israel.NAVIGATION_PAGE", "/x.html"));
        // Set before setup because onCreate is where the Up button is decided.
        shadowOf(controller.get()).setIsTaskRoot(false);
        Html122315 activity = controller.setup().get();
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP,
                activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

        // Up starts the first parent class with CLEAR_TOP and finishes this screen, as
        // AndromoActivity.onOptionsItemSelected does.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        Intent up = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getParentClassNamesArray()[0], up.getComponent().getClassName());
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }
}
