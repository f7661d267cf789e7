package cheap.hotels.israel;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens links in other apps, in the app's own screens and in the store this build is for.
 */
final class LinkUtils {
    static final int STORE_GOOGLE_PLAY = 0;
    static final int STORE_AMAZON = 1;
    static final int STORE_CUSTOM = 2;

    /**
     * The store this build is for.
     */
    static int store = STORE_GOOGLE_PLAY;
    /**
     * The custom store's address, to which a sublink is appended; empty when the build names no
     * custom store.
     */
    static String customStoreUrl = "";

    private LinkUtils() {
    }

    static boolean isAmazonBuild() {
        return store == STORE_AMAZON;
    }

    static boolean isCustomStoreBuild() {
        return store == STORE_CUSTOM;
    }

    /**
     * Opens the URL with ACTION_VIEW. ActivityNotFoundException reaches the caller.
     */
    static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens url, or fallbackUrl when no app takes url.
     */
    static void openWithFallback(Context context, String url, String fallbackUrl) {
        try {
            openUrl(context, url);
        } catch (ActivityNotFoundException e) {
            openUrl(context, fallbackUrl);
        }
    }

    /**
     * smsto: links open a new message to the number; sms: links are viewed.
     */
    static Intent createSmsIntent(Uri uri, String scheme) {
        String action = "smsto".equals(scheme) ? Intent.ACTION_SENDTO : Intent.ACTION_VIEW;
        return new Intent(action, uri);
    }

    /**
     * Opens the part of the app that andromo://TARGET/PAGE names: the screen TARGET showing PAGE,
     * or the store link TARGET. The navigation runs as the continuation of the interstitial.
     * Returns false when the link names nothing in this app.
     */
    static boolean openAppLink(final AndromoActivity activity, final Uri uri) {
        final String target = uri.getHost();
        Runnable navigation;
        if ("Html122315".equals(target)) {
            navigation = new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(activity, Html122315.class);
                    intent.putExtra("cheap.hotels.israel.NAVIGATION_PAGE", uri.getPath());
                    activity.startActivity(intent);
                }
            };
        } else if ("Market39461".equals(target)) {
            navigation = new Runnable() {
                @Override
                public void run() {
                    new Market39461().runIntent(activity);
                }
            };
        } else if ("Market39462".equals(target)) {
            navigation = new Runnable() {
                @Override
                public void run() {
                    new Market39462().runIntent(activity);
                }
            };
        } else {
            return false;
        }
        activity.interstitialHelper.showThen(navigation);
        return true;
    }

    /**
     * The package id of a details?id=PACKAGE sublink; "" when it holds none.
     */
    static String extractPackageName(String sublink) {
        if (!sublink.startsWith("details?")) {
            return "";
        }
        String id = Uri.parse("market://" + sublink).getQueryParameter("id");
        return id == null ? "" : id;
    }

    /**
     * The custom store's link for the sublink; empty when the build names no custom store.
     */
    static String resolveStoreLink(Context context, String sublink) {
        if (customStoreUrl.equals("")) {
            return "";
        }
        return customStoreUrl + sublink;
    }
}
