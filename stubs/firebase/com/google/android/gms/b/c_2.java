// Stand-in for the gms OnCompleteListener (not served here).
package com.google.android.gms.b;

public interface c_2<TResult> {
    void a(g<TResult> task);
}
