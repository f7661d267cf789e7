package cheap.hotels.israel;

/**
 * The end of an interstitial flow.
 */
final class InterstitialFlow {
    private InterstitialFlow() {
    }

    /**
     * Once the flow is over, a later Paused broadcast is not the interstitial's doing, so the wait
     * for it ends.
     */
    static void finish() {
        InterstitialHelperBase.awaitingAudio = false;
    }
}
