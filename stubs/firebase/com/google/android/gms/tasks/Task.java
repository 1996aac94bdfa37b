// Stand-in for the gms Task (not served here): the result of the Remote Config stand-in's fetch.
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;

/** A task that completes once; a listener added after completion runs at once. */
public class Task<TResult> {
    private final List<Runnable> pending = new ArrayList<>();
    private boolean complete;
    private boolean successful;
    private TResult result;
    private Exception exception;

    /** Whether the task completed with a result. */
    public boolean isSuccessful() {
        return successful;
    }

    public Task<TResult> addOnSuccessListener(final OnSuccessListener<? super TResult> listener) {
        return whenComplete(new Runnable() {
            @Override
            public void run() {
                if (successful) {
                    listener.onSuccess(result);
                }
            }
        });
    }

    public Task<TResult> addOnFailureListener(final OnFailureListener listener) {
        return whenComplete(new Runnable() {
            @Override
            public void run() {
                if (!successful) {
                    listener.onFailure(exception);
                }
            }
        });
    }

    public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
        return whenComplete(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
    }

    /** Nothing cancels these tasks, so a canceled listener never runs. */
    public Task<TResult> addOnCanceledListener(OnCanceledListener listener) {
        return this;
    }

    void complete(boolean successful, TResult result, Exception exception) {
        List<Runnable> listeners;
        synchronized (pending) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            this.successful = successful;
            this.result = result;
            this.exception = exception;
            listeners = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable listener : listeners) {
            listener.run();
        }
    }

    private Task<TResult> whenComplete(Runnable listener) {
        synchronized (pending) {
            if (!complete) {
                pending.add(listener);
                return this;
            }
        }
        // Listeners run right away on whichever thread completes the task or adds them. The gms
        // Task instead posts listeners added without an executor to the main thread.
        listener.run();
        return this;
    }
}
