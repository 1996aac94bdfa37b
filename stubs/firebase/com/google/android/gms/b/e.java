// Stand-in for the gms OnSuccessListener (not served here).
package com.google.android.gms.b;

public interface e<TResult> {
    void a(TResult result);
}
