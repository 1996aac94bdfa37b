// Stand-in for the gms OnCanceledListener (not served here).
package com.google.android.gms.tasks;

public interface OnCanceledListener {
    void onCanceled();
}
