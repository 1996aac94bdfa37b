/*
 * Queues log beans from any thread and writes them to the database on one background worker, so
 * callers of addLog never wait on the database. startStatistics must run first; until then beans
 * only pile up in the queue. addLog is the producer and InsertTask the consumer, sharing logQueue
 * and the repository; a null bean or destroy stops the worker by interrupting it, which ends its
 * blocking take.
 */
package com.prirara.moudle.statistics.deque;

import android.content.Context;

import com.prirara.moudle.statistics.model.LogBean;
import com.prirara.moudle.statistics.repository.LogRepository;

import java.util.concurrent.LinkedBlockingQueue;

public final class StatisticsBlockingDeque {
    
    /**
     * Unbounded, so put never waits for space and only throws if the calling thread is itself
     * interrupted.
     */
    private final LinkedBlockingQueue<LogBean> logQueue;
    private final LogRepository logRepository;
    private Thread thread;
    
    public StatisticsBlockingDeque(Context context) {
        logQueue = new LinkedBlockingQueue<>();
        logRepository = LogRepository.Companion.getInstance(context);
    }
    
    public final void startStatistics() {
        // Each call starts a new worker and replaces the field, so addLog and destroy can only
        // interrupt the latest thread.
        thread = new Thread(new InsertTask("statisticsTask"));
        thread.start();
    }
    
    public final void addLog(LogBean logBean) {
        try {
            // The queue rejects null, so null works only as a stop signal; if beans are still
            // queued, the null is ignored and the worker keeps running.
            if (logBean != null) {
                logQueue.put(logBean);
            } else {
                // a null bean stops the worker once the queue has drained
                if (logQueue.isEmpty()) {
                    if (thread != null) {
                        thread.interrupt();
                    }
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    
    public final void destroy() {
        try {
            // Clearing before the interrupt drops pending beans rather than letting the worker
            // write them.
            logQueue.clear();
            if (thread != null) {
                thread.interrupt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final class InsertTask implements Runnable {
        private final String name;
        
        public InsertTask(String name) {
            this.name = name;
        }
        
        @Override
        public final void run() {
            try {
                while (true) {
                    // take blocks while the queue is empty; an interrupt, even one arriving during
                    // insertLogs, makes the next take throw and ends the thread.
                    LogBean logBean = logQueue.take();
                    logRepository.insertLogs(logBean);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
