// Stand-in for the gms Result (not served here): a result that carries its status.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
