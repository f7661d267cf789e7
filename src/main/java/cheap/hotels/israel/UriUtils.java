package cheap.hotels.israel;

import android.net.Uri;

/**
 * Tells links apart and shows them to a person.
 */
final class UriUtils {
    /**
     * Toasts show at most this many characters of a link.
     */
    private static final int MAX_DISPLAY_LENGTH = 50;

    private UriUtils() {
    }

    /**
     * A link to a part of this app: andromo://SCREEN/PAGE.
     */
    static boolean isAppLink(Uri uri) {
        return "andromo".equals(uri.getScheme());
    }

    static boolean isWebLink(Uri uri) {
        return "http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme());
    }

    /**
     * The number of a tel: link, decoded.
     */
    static String getPhoneNumber(Uri uri) {
        return uri.getSchemeSpecificPart();
    }

    /**
     * The link with its escapes decoded.
     */
    static String toDisplayString(Uri uri) {
        return Uri.decode(uri.toString());
    }

    /**
     * Shortens a long string to MAX_DISPLAY_LENGTH characters, ending it with an ellipsis.
     */
    static String trimForDisplay(String text) {
        if (text.length() <= MAX_DISPLAY_LENGTH) {
            return text;
        }
        return text.substring(0, MAX_DISPLAY_LENGTH - 1) + "\u2026";
    }
}
