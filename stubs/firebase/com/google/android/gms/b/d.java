// Stand-in for the gms OnFailureListener (not served here).
package com.google.android.gms.b;

public interface d {
    void a(Exception exception);
}
