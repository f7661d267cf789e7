package cheap.hotels.israel;

import android.util.Log;

/**
 * Analytics events. The app names no analytics service, so each event goes to the Android log.
 */
final class EventLogger {
    static final String TAG = "EventLogger";

    private EventLogger() {
    }

    static void log(String type, String value) {
        Log.i(TAG, type + ": " + value);
    }
}
