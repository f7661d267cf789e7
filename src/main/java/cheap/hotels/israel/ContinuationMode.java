package cheap.hotels.israel;

/**
 * When InterstitialHelperBase runs a caller's continuation: before the interstitial, instead of
 * it, once it shows, or once it is dismissed.
 */
public final class ContinuationMode {
    public static final int BEFORE = 0;
    public static final int INSTEAD = 1;
    public static final int ON_SHOW = 2;
    public static final int ON_DISMISS = 3;

    private ContinuationMode() {
    }
}
