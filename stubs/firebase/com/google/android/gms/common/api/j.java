// Stand-in for the gms ResultCallback (not served here).
package com.google.android.gms.common.api;

public interface j<R extends i> {
    void a(R result);
}
