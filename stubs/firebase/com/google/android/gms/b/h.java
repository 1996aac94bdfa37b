// Stand-in for the gms TaskCompletionSource (not served here): completes the task it holds.
package com.google.android.gms.b;

public class h<TResult> {
    private final g<TResult> task = new g<>();

    /** The task that this source completes. */
    public g<TResult> a() {
        return task;
    }

    /** Completes the task with a result. */
    public void a(TResult result) {
        task.complete(true, result, null);
    }

    /** Fails the task. */
    public void a(Exception exception) {
        task.complete(false, null, exception);
    }
}
