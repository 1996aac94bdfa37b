// Stand-in for Fabric (crash reporting, a service not rebuilt here): starting kits does nothing.
package a.a.a.a;

import android.content.Context;

public final class c_2 {
    private c_2() {
    }

    /** Starts the given kits. */
    public static void a(Context context, Object... kits) {
    }
}
