// Stand-in for the gms Status (not served here): a result's status code.
package com.google.android.gms.common.api;

public final class Status {
    /** The status code: zero or less is a success. */
    public final int g;

    public Status(int code) {
        this.g = code;
    }

    public boolean b() {
        return g <= 0;
    }
}
