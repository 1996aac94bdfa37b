// Stand-in for the gms Status (not served here): a result's status code.
package com.google.android.gms.common.api;

public final class Status {
    /** The status code: zero or less is a success. */
    private final int statusCode;

    public Status(int code) {
        this.statusCode = code;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean isSuccess() {
        return statusCode <= 0;
    }
}
