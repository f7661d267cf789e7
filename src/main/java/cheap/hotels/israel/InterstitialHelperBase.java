/*
 * Runs a caller's continuation at a point that getState selects around a show, and keeps shared
 * static audio state for AudioServiceReceiver. showThen stores the continuation: with BEFORE or
 * INSTEAD, or when nothing is loaded, it runs at once; otherwise finishShowing runs it for ON_SHOW
 * and ON_DISMISS, and finishDismissing runs it for ON_DISMISS. Each run is followed by
 * InterstitialFlow.finish.
 */
package cheap.hotels.israel;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public abstract class InterstitialHelperBase {
    protected abstract boolean canShowFrom(Activity activity);
    protected abstract int getState();

    protected abstract boolean isReady();
    protected abstract boolean isLoaded();
    protected abstract void load();

    /**
     * Holds at most one continuation; a new showThen replaces one that has not run yet.
     */
    private Runnable pendingRunnable = null;

    static AudioServiceReceiver audioReceiver = null;
    static LocalBroadcastManager broadcastManager = null;
    static AudioItem currentAudioItem = null;
    static boolean awaitingAudio = false;

    protected final void finishDismissing() {
        if (getState() == ContinuationMode.ON_DISMISS) {
            runPending();
        }
        InterstitialFlow.finish();
    }

    protected final void finishShowing() {
        if (getState() == ContinuationMode.ON_SHOW || getState() == ContinuationMode.ON_DISMISS) {
            runPending();
        }
        InterstitialFlow.finish();
    }

    static Context appContext = null;

    boolean enabled = true;
    protected abstract boolean isEnabled();

    /**
     * Clearing before the run makes each stored continuation run at most once, and keeps one that
     * the run itself stores.
     */
    private void runPending() {
        if (pendingRunnable != null) {
            Runnable runnable = pendingRunnable;
            pendingRunnable = null;
            runnable.run();
        }
    }

    /**
     * Returns isLoaded(); when that is false the continuation has already run. With BEFORE and a
     * loaded helper, the continuation runs in the first check, and the second call to runPending
     * finds the slot empty, so it never runs twice.
     */
    public final boolean showThen(Runnable runnable) {
        pendingRunnable = runnable;
        if (getState() == ContinuationMode.BEFORE) {
            runPending();
            InterstitialFlow.finish();
        }

        boolean loaded = isLoaded();
        if (!loaded || getState() == ContinuationMode.INSTEAD) {
            runPending();
            InterstitialFlow.finish();
        }
        return loaded;
    }

    protected void onHidden() {
    }

    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || ! "".equals(intent.getAction())) {
                return;
            }
            final String stateName = intent.getStringExtra("");
            // Only Paused is acted on, and only while awaitingAudio is set; the flag is then
            // cleared, so one item is recorded per wait. valueOf throws for a null name or one
            // that matches no constant.
            switch (AudioPlayback.State.valueOf(stateName)) {
                case Paused:
                    if (awaitingAudio) {
                        currentAudioItem = intent.getParcelableExtra("");
                        awaitingAudio = false;
                    }
                    break;
            }
        }
    }
}
