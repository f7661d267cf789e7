/*
 * Checks when InterstitialHelperBase.showThen runs a caller's continuation in each
 * ContinuationMode, using a helper that always reports itself enabled, loaded and ready. It also
 * checks how the audio receiver ends the wait for audio. A shared counter records each run, and
 * the tests call finishShowing and finishDismissing directly where the ad's show and dismiss
 * events would come.
 */
package cheap.hotels.israel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperBaseTest {
    /**
     * An interstitial that is loaded, in the given mode.
     */
    private static class LoadedInterstitial extends InterstitialHelperBase {
        /**
         * The mode that getState reports, so one helper class covers every ContinuationMode.
         */
        final int state;

        LoadedInterstitial(int state) {
            this.state = state;
        }

        @Override protected boolean canShowFrom(Activity activity) { return true; }
        @Override protected int getState() { return state; }
        @Override protected boolean isReady() { return true; }
        @Override protected boolean isLoaded() { return true; }
        @Override protected void load() { }
        @Override protected boolean isEnabled() { return true; }
    }

    /**
     * An array so the lambda can change it; JUnit makes a new test instance for each test, so
     * every test starts the count at zero.
     */
    private final int[] runs = new int[1];
    private final Runnable continuation = () -> runs[0]++;

    @Test
    public void beforeAndInsteadRunTheContinuationAtOnce() {
        // BEFORE and INSTEAD both run the continuation inside showThen itself; BEFORE also returns
        // true.
        assertTrue(new LoadedInterstitial(ContinuationMode.BEFORE).showThen(continuation));
        assertEquals(1, runs[0]);
        new LoadedInterstitial(ContinuationMode.INSTEAD).showThen(continuation);
        assertEquals(2, runs[0]);
    }

    @Test
    public void onShowRunsTheContinuationOnceWhenShown() {
        LoadedInterstitial ad = new LoadedInterstitial(ContinuationMode.ON_SHOW);
        // A dismiss with no show runs nothing. After the second showThen, two shows still give
        // only one run.
        ad.showThen(continuation);
        ad.finishDismissing();
        assertEquals(0, runs[0]);
        ad.showThen(continuation);
        ad.finishShowing();
        ad.finishShowing();
        assertEquals(1, runs[0]);
    }

    @Test
    public void onDismissRunsTheContinuationOnceAtWhicheverFinishComesFirst() {
        LoadedInterstitial ad = new LoadedInterstitial(ContinuationMode.ON_DISMISS);
        // With ON_DISMISS nothing runs until a finish call comes. Whichever of dismiss or show
        // comes first runs the continuation, and the later one finds nothing pending, in both
        // orders.
        ad.showThen(continuation);
        assertEquals(0, runs[0]);
        ad.finishDismissing();
        ad.finishShowing();
        assertEquals(1, runs[0]);

        ad.showThen(continuation);
        ad.finishShowing();
        ad.finishDismissing();
        assertEquals(2, runs[0]);
    }

    @Test
    public void pausedBroadcastEndsTheWaitForAudioAndOtherActionsDoNot() {
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        InterstitialHelperBase.awaitingAudio = true;
        // The intent whose action is "other" leaves the flag set, while the next intent, with the
        // same Paused extra, clears it; the receiver checks the action as well as the state.
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("other").putExtra("", "Paused"));
        assertTrue(InterstitialHelperBase.awaitingAudio);

        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("").putExtra("", "Paused"));
        assertFalse(InterstitialHelperBase.awaitingAudio);
    }
}
