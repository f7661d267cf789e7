/*
 * Stand-in for the support library's permission-check helper, which no registry serves under
 * this name. It hands on to the real ContextCompat of support-compat.
 */
package android.support.v4.content;

import android.content.Context;

public final class a_2 {
    private a_2() {
    }

    public static int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
