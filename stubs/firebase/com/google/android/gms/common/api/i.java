// Stand-in for the gms Result marker (not served here).
package com.google.android.gms.common.api;

public interface i {
}
