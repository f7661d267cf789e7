package cheap.hotels.israel;

import android.net.Uri;

/**
 * Builds the URIs that links are handed to other apps with. The int arguments are keys of strings
 * that the build keeps hidden; they are not looked up here, and each URI keeps the link's own
 * scheme and target.
 */
final class UriRewriter {
    private UriRewriter() {
    }

    static Uri phoneUri(String phoneNumber, int key) {
        return Uri.fromParts("tel", phoneNumber, null);
    }

    static Uri rewrite(Uri uri, int key) {
        return uri;
    }

    /**
     * The URI another app is to open a non-web link with.
     */
    static Uri externalize(Uri uri) {
        return uri;
    }
}
