/*
 * Counts down once a second on a java.util.Timer thread and reports each tick to a callback on the
 * handler's thread. Each start schedules a task that keeps its own counters in closure cells. stop
 * cancels the timer and drops pending handler posts, and a later start builds a fresh Timer.
 */
package com.prirara.module.screenshot.device;

import android.os.Handler;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.util.Timer;
import java.util.TimerTask;

public final class CountdownTimer {
    private Timer timer;
    private TimerTask task;
    /**
     * Handler() binds to the looper of the thread that builds this object, and operate runs there.
     */
    Handler handler = new Handler();

    public final void startCountdown(long timeout, Function2<? super Long, ? super Long, Unit> operate) {
        Intrinsics.checkParameterIsNotNull(operate, "operate");
        final Ref.LongRef tickerCount = new Ref.LongRef();
        tickerCount.element = 0L;
        final Ref.LongRef restSeconds = new Ref.LongRef();
        restSeconds.element = timeout;
        // A cancelled Timer cannot schedule again, which is why stop nulls the field and a new one
        // is made here.
        if (this.timer == null) {
            this.timer = new Timer();
        }
        if (this.timer != null) {
            Timer currentTimer = this.timer;
            if (currentTimer != null) {
                currentTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Handler currentHandler = handler;
                        // With timeout 3, ticks at 1, 2, 3 and 4 seconds report (1,2), (2,1),
                        // (3,0) and (4,-1). After the fourth tick rest is -1 and the countdown
                        // stops.
                        final long ticks = tickerCount.element + 1, rest = restSeconds.element - 1;
                        if (currentHandler != null) {
                            currentHandler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    // The counters as this tick leaves them, taken when it is posted.
                                    operate.invoke(Long.valueOf(ticks), Long.valueOf(rest));
                                }
                            });
                        }
                        tickerCount.element = tickerCount.element + 1;
                        restSeconds.element = restSeconds.element - 1;
                        // Calling Timer.cancel from inside a task's run makes this the last
                        // execution.
                        if (restSeconds.element < 0) {
                            stop();
                        }
                    }
                }, 1000, 1000);
            }
        }
    }

    public final void stop() {
        if (this.task != null) {
            TimerTask timerTask = this.task;
            if (timerTask != null) {
                timerTask.cancel();
            }
        }
        this.task = null;
        Timer timer = this.timer;
        if (timer != null) {
            timer.cancel();
        }
        this.timer = null;
        if (this.handler != null) {
            Handler handler = this.handler;
            if (handler != null) {
                // A null token removes every callback and message on this handler, including ones
                // posted by other code.
                handler.removeCallbacksAndMessages(null);
            }
        }
    }
}
