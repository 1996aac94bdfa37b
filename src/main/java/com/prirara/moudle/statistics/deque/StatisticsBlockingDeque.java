package com.prirara.moudle.statistics.deque;

import android.content.Context;

import com.prirara.moudle.statistics.model.LogBean;
import com.prirara.moudle.statistics.repository.LogRepository;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Single-consumer log pipe: any thread may add LogBean objects, and one worker thread writes them
 * to LogRepository in arrival order.
 */
public final class StatisticsBlockingDeque {
    
    private final LinkedBlockingQueue<LogBean> concurrentLinkedQueue;
    private final LogRepository logRepository;
    private Thread thread;
    
    public StatisticsBlockingDeque(Context context) {
        concurrentLinkedQueue = new LinkedBlockingQueue<>();
        logRepository = LogRepository.Companion.getInstance$magic_statistics_debug(context);
    }
    
    public final void startStatistics() {
        // Each call starts a new worker and replaces the field, so addLog and destory can only
        // interrupt the latest thread.
        thread = new Thread(new StitchTask("statisticsTask"));
        thread.start();
    }
    
    public final void addLog(LogBean logBean) {
        try {
            if (logBean != null) {
                // The queue is unbounded, so put never waits for space.
                concurrentLinkedQueue.put(logBean);
            } else {
                // a null bean stops the worker once the queue has drained
                if (concurrentLinkedQueue.isEmpty()) {
                    if (thread != null) {
                        thread.interrupt();
                    }
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    
    public final void destory() {
        try {
            // Pending beans are dropped here, not written, before the worker is stopped.
            concurrentLinkedQueue.clear();
            if (thread != null) {
                thread.interrupt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final class StitchTask implements Runnable {
        private final String name;
        
        public StitchTask(String name) {
            this.name = name;
        }
        
        @Override
        public final void run() {
            try {
                while (true) {
                    // take blocks until a bean arrives. An interrupt while waiting throws and ends
                    // the loop, which is the worker's only exit.
                    LogBean logBean = concurrentLinkedQueue.take();
                    logRepository.insertLogs(logBean);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
