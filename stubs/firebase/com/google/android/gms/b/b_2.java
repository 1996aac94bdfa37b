// Stand-in for the gms OnCanceledListener (not served here).
package com.google.android.gms.b;

public interface b_2 {
    void a();
}
