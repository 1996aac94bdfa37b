// Stand-in for the gms Task (not served here): the result of the Remote Config stand-in's fetch.
package com.google.android.gms.b;

import java.util.ArrayList;
import java.util.List;

/** A task that completes once; a listener added after completion runs at once. */
public class g<TResult> {
    private final List<Runnable> pending = new ArrayList<>();
    private boolean complete;
    private boolean successful;
    private TResult result;
    private Exception exception;

    /** Whether the task completed with a result. */
    public boolean b() {
        return successful;
    }

    public g<TResult> a(final e<? super TResult> listener) {
        return whenComplete(new Runnable() {
            @Override
            public void run() {
                if (successful) {
                    listener.a(result);
                }
            }
        });
    }

    public g<TResult> a(final d listener) {
        return whenComplete(new Runnable() {
            @Override
            public void run() {
                if (!successful) {
                    listener.a(exception);
                }
            }
        });
    }

    public g<TResult> a(final c_2<TResult> listener) {
        return whenComplete(new Runnable() {
            @Override
            public void run() {
                listener.a(g.this);
            }
        });
    }

    /** Nothing cancels these tasks, so a canceled listener never runs. */
    public g<TResult> a(b_2 listener) {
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

    private g<TResult> whenComplete(Runnable listener) {
        synchronized (pending) {
            if (!complete) {
                pending.add(listener);
                return this;
            }
        }
        listener.run();
        return this;
    }
}
