/*
 * Stand-in for the ad network's interstitial, which is not rebuilt here: no interstitial ever
 * loads, so showThen runs each continuation at once.
 */
package cheap.hotels.israel;

import android.app.Activity;

class NoFillInterstitialHelper extends InterstitialHelperBase {
    @Override protected boolean canShowFrom(Activity activity) {
        return false;
    }

    @Override protected int getState() {
        return ContinuationMode.ON_DISMISS;
    }

    @Override protected boolean isReady() {
        return false;
    }

    @Override protected boolean isLoaded() {
        return false;
    }

    @Override protected void load() {
    }

    @Override protected boolean isEnabled() {
        return enabled;
    }
}
