package cheap.hotels.israel;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;

/**
 * Base of the app's screens: lays out the content, sets up the action bar, logs the screen for
 * analytics and loads the interstitial a little after the screen opens.
 */
public abstract class AndromoActivity extends Activity {
    private static final long AD_LOAD_DELAY_MS = 1000;

    /**
     * In-app navigation runs as the continuation of this interstitial's showThen.
     */
    InterstitialHelperBase interstitialHelper;

    protected abstract boolean isDetailActivity();
    protected abstract boolean isParentReachable();
    protected abstract String getActivityTitleForAnalytics();
    protected abstract String getActivityTypeForAnalytics();
    protected abstract boolean isToolbarEnabled();
    protected abstract boolean getHandleCustomWindowColor();
    public abstract String[] getParentClassNamesArray();
    protected abstract void setContentView();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            if (isToolbarEnabled()) {
                actionBar.show();
                actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
            } else {
                actionBar.hide();
            }
        }

        EventLogger.log(getActivityTypeForAnalytics(), getActivityTitleForAnalytics());

        interstitialHelper = new NoFillInterstitialHelper();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                onDelayedAdLoad();
            }
        }, AD_LOAD_DELAY_MS);
    }

    public void onDelayedAdLoad() {
        interstitialHelper.load();
    }

    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }

    /**
     * Up starts the first parent class and returns to it, closing the screens above it.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home || !isParentReachable()) {
            return super.onOptionsItemSelected(item);
        }
        Intent intent = new Intent().setClassName(this, getParentClassNamesArray()[0]);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
        return true;
    }

    public static class NavigationHelper {
        /**
         * A screen can go Up when a parent class is named and the screen is not itself the root
         * of its task. The style names the look of the navigation only.
         */
        public boolean canReachParent(Activity activity, String style) {
            return activity instanceof AndromoActivity &&
                    ((AndromoActivity) activity).getParentClassNamesArray().length > 0 &&
                    !activity.isTaskRoot();
        }
    }
}
