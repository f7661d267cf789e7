/*
 * Runs the two store link screens, Market39461 and Market39462, from the application context under
 * each store setting in LinkUtils. It checks which URI each one opens, the web address opened
 * instead when only a browser can take the link, and what is logged or shown as a toast.
 * LinkUtils.store is static, so the @After method puts it back to Google Play for the next test.
 */
package cheap.hotels.israel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoreLinksTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void backToGooglePlay() {
        LinkUtils.store = LinkUtils.STORE_GOOGLE_PLAY;
    }

    /**
     * The data of the next started activity, taken off the queue, or null if nothing was started.
     */
    private Uri opened() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getData();
    }

    /**
     * No app but a browser for links of the scheme is installed.
     */
    static void onlyABrowserFor(String scheme) {
        Application app = RuntimeEnvironment.getApplication();
        // With checkActivities(true), intents that nothing resolves throw. One browser with a VIEW
        // filter for the scheme becomes the only target, so market: and amzn: links fail while the
        // web fallback opens.
        shadowOf(app).checkActivities(true);
        ComponentName browser = new ComponentName("browser", "Browser");
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme(scheme);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, links);
    }

    /**
     * The message of the latest EventLogger line, which runIntent is expected to write as "Market:
     * " followed by the link.
     */
    private static String lastLog() {
        java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(EventLogger.TAG);
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void googlePlayOpensTheMarketLinkElseThePlayWebsite() {
        new Market39461().runIntent(app);
        assertEquals(Uri.parse("market://details?id=cheap.hotels.israel"), opened());
        assertEquals("Market: market://details?id=cheap.hotels.israel", lastLog());

        // Once only a browser is left, the market: link finds no taker and the Play website opens
        // instead; Market39462 opens a search, not an app's details.
        onlyABrowserFor("http");
        new Market39461().runIntent(app);
        assertEquals(Uri.parse("http://play.google.com/store/apps/details?id=cheap.hotels.israel"), opened());
        new Market39462().runIntent(app);
        assertEquals(Uri.parse("http://play.google.com/store/search?q=hotels+israel"), opened());
    }

    @Test
    public void amazonOpensTheAppsLinkElseTheWebsiteAndNeedsAPackageId() {
        LinkUtils.store = LinkUtils.STORE_AMAZON;
        new Market39461().runIntent(app);
        assertEquals(Uri.parse("amzn://apps/cheap.hotels.israel"), opened());
        assertEquals("Market: amzn://apps/cheap.hotels.israel", lastLog());

        onlyABrowserFor("http");
        new Market39461().runIntent(app);
        assertEquals(Uri.parse("http://www.amazon.com/gp/mas/dl/cheap.hotels.israel"), opened());

        // Market39462 gives no package id, so the Amazon build opens nothing and a toast reports
        // it.
        new Market39462().runIntent(app);
        assertNull(opened());
        assertEquals(app.getString(R.string.unable_to_open_market_link), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void customStoreOpensNothingWhenTheBuildNamesNoStore() {
        LinkUtils.store = LinkUtils.STORE_CUSTOM;
        // This build names no custom store, so no store link is resolved and nothing is started.
        new Market39461().runIntent(app);
        assertNull(opened());
    }
}
