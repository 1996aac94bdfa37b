// Stand-in for FirebaseApp (not served here): the other Firebase stand-ins need nothing from it.
package com.google.firebase;

import android.content.Context;

public final class FirebaseApp {
    private FirebaseApp() {
    }

    /** Initialises the default app: nothing to set up for the stand-ins. */
    public static void initializeApp(Context context) {
    }
}
