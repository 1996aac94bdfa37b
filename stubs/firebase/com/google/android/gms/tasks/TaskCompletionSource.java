// Stand-in for the gms TaskCompletionSource (not served here): completes the task it holds.
package com.google.android.gms.tasks;

public class TaskCompletionSource<TResult> {
    private final Task<TResult> task = new Task<>();

    /** The task that this source completes. */
    public Task<TResult> getTask() {
        return task;
    }

    /** Completes the task with a result. */
    public void setResult(TResult result) {
        task.complete(true, result, null);
    }

    /** Fails the task. */
    public void setException(Exception exception) {
        task.complete(false, null, exception);
    }
}
