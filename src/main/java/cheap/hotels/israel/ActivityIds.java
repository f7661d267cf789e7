package cheap.hotels.israel;

import android.app.Activity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each screen's id is the number its class name ends with.
 */
final class ActivityIds {
    private static final Pattern TRAILING_NUMBER = Pattern.compile("(\\d+)$");

    private ActivityIds() {
    }

    /**
     * Returns -1 when the class name ends with no number.
     */
    static int idOf(Activity activity) {
        Matcher matcher = TRAILING_NUMBER.matcher(activity.getClass().getSimpleName());
        return matcher.find() ? Integer.parseInt(matcher.group(1)) : -1;
    }
}
