/*
 * Process-wide access point to the statistics DAO, created once from AppDatabase. Every data
 * method forwards to Statistics3Dao and catches any Throwable, so database errors never reach
 * callers: writes do nothing, queries return null and deleteStat returns 0.
 * StatisticsBlockingDeque's worker calls insertLogs in a loop and relies on this.
 */
package com.prirara.moudle.statistics.repository;

import android.arch.lifecycle.LiveData;
import android.content.Context;
import android.database.Cursor;

import kotlin.Unit;

import com.prirara.moudle.statistics.database.AppDatabase;
import com.prirara.moudle.statistics.database.Statistics3Dao;
import com.prirara.moudle.statistics.log.LogUtils;
import com.prirara.moudle.statistics.model.LogBean;

import java.util.List;

public final class LogRepository {
    private final Statistics3Dao statistics3Dao;
    public static final Companion Companion = new Companion();
    private static volatile LogRepository instance;

    private LogRepository(Statistics3Dao statistics3Dao) {
        this.statistics3Dao = statistics3Dao;
    }

    /**
     * Failures are swallowed, so the deque's worker loop keeps running after a failed insert.
     */
    public final void insertLogs(LogBean logBean) {
        try {
            statistics3Dao.insertLogs(logBean);
        } catch (Throwable throwable) {

        }
    }

    /**
     * The caller owns the returned Cursor and must close it; null means the query threw.
     */
    public final Cursor queryStatFunc() {
        Cursor cursor = null;
        try {
            cursor = statistics3Dao.queryStatFunc();

        } catch (Throwable throwable) {
            throwable.printStackTrace();
            LogUtils.INSTANCE.e("exception " + Unit.INSTANCE);
        }
        return cursor;
    }

    /**
     * Null if the DAO call throws, so callers must null-check before observing; the same holds for
     * the other LiveData queries.
     */
    public final LiveData<List<LogBean>> queryLogs() {
        LiveData<List<LogBean>> current = null;
        try {
            current = statistics3Dao.queryLogs();
        } catch (Throwable throwable) {

        }
        return current;
    }

    public final LiveData<List<String>> queryPkgVersion() {
        LiveData<List<String>> current = null;
        try {
            current = statistics3Dao.queryPkgVersion();
        } catch (Throwable e) {

        }
        return current;
    }

    public final LiveData<List<LogBean>> queryByVersion(String version) {
        LiveData<List<LogBean>> current = null;
        try {
            current = statistics3Dao.queryByVersion(version);
        } catch (Throwable throwable) {

        }
        return current;
    }

    public final void deleteLogs(List<LogBean> logBeans) {
        try {
            statistics3Dao.deleteLogs(logBeans);
        } catch (Throwable throwable) {

        }
    }

    /**
     * Returns the DAO's result, or 0 if the call throws, which cannot be told apart from a real
     * zero.
     */
    public final int deleteStat() {
        int current = 0;
        try {
            current = statistics3Dao.deleteStat();
        } catch (Throwable e) {

        }
        return current;
    }

    /**
     * Static entry point that delegates to Companion, so Java callers need not go through the
     * Companion field.
     */
    public static LogRepository getInstance(Context context) {
        return Companion.getInstance(context);
    }

    public static final class Companion {
        private Companion() {
        }

        // double-checked locking around the shared instance
        public final LogRepository getInstance(Context context) {
            // The context is used only on the first call; later calls get the existing instance
            // whatever context they pass. Locking on the Companion makes the second check and
            // creation atomic, and volatile lets threads that skip the lock see a fully built
            // instance.
            if (instance == null) {
                synchronized (this) {
                    if (instance == null) {
                        AppDatabase appDatabase = AppDatabase.Companion.getInstance(context);
                        instance = new LogRepository(appDatabase.statisticsDao());
                    }
                    return instance;
                }
            } else {
                return instance;
            }

        }
    }
}
