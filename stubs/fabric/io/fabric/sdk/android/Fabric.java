// Stand-in for Fabric (crash reporting, a service not rebuilt here): starting kits does nothing.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {
    private static final Fabric INSTANCE = new Fabric();

    private Fabric() {
    }

    /** Starts the given kits. */
    public static Fabric with(Context context, Kit... kits) {
        return INSTANCE;
    }
}
