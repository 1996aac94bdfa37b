// Stand-in for the Remote Config throttled exception (not served here).
package com.google.firebase.e;

public class d extends Exception {
    /** When a fetch may be tried again (ms). */
    public final long a;

    public d(long throttleEndTime) {
        super("Fetch throttled until " + throttleEndTime);
        this.a = throttleEndTime;
    }
}
