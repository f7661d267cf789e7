package cheap.hotels.israel;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

public class Market39462 {
    public void runIntent(Context context) {
        final Resources resources = context.getApplicationContext().getResources();
        final String marketLink = resources.getString(R.string.Market39462_sublink);

        if (LinkUtils.isAmazonBuild()) {
            final String packageId = LinkUtils.extractPackageName(marketLink);
            // With no package name found, only a toast is shown.
            if (packageId.length() > 0) {
                final String marketUrl = "amzn://apps/" + packageId;
                final String nonMarketUrl = "http://www.amazon.com/gp/mas/dl/" + packageId;
                LinkUtils.openWithFallback(context, marketUrl, nonMarketUrl);
                EventLogger.log("Market", marketUrl);
            } else {
                Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
            }
        } else if (LinkUtils.isCustomStoreBuild()) {
            String linkToUse = LinkUtils.resolveStoreLink(context, marketLink);

            // Nothing is opened or logged for a null or empty link; otherwise the same link is
            // used for both attempts.
            if (linkToUse != null && !linkToUse.equals("")) {
                LinkUtils.openWithFallback(context, linkToUse, linkToUse);
                EventLogger.log("Market", linkToUse);
            }
        } else {
            final String marketUrl = "market://" + marketLink;
            String nonMarketUrl = marketLink;
            // details? and developer? links get the http apps prefix, dev? links the https apps
            // prefix, and all others the plain store prefix; the link text itself is appended
            // unchanged.
            if (marketLink.startsWith("details?") ||
                    marketLink.startsWith("developer?")) {
                nonMarketUrl = "http://play.google.com/store/apps/" + nonMarketUrl;
            } else if (marketLink.startsWith("dev?")) {
                nonMarketUrl = "https://play.google.com/store/apps/" + nonMarketUrl;
            } else {
                nonMarketUrl = "http://play.google.com/store/" + nonMarketUrl;
            }

            LinkUtils.openWithFallback(context, marketUrl, nonMarketUrl);
            EventLogger.log("Market", marketUrl);
        }
    }
}
