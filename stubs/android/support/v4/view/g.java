/*
 * Stand-in for the support library's menu item helper, which no registry serves under this name.
 * b shows an indeterminate progress view in place of the item; a takes it away again.
 */
package android.support.v4.view;

import android.view.MenuItem;

public final class g {
    private g() {
    }

    public static void b(MenuItem item) {
        item.setActionView(cheap.hotels.israel.R.layout.refresh_progress);
    }

    public static void a(MenuItem item) {
        item.setActionView(null);
    }
}
