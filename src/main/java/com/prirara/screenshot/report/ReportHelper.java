/*
 * Sends usage statistics, records when they were sent, and maps elapsed time onto the
 * ReminderIntervals thresholds. reportUsage registers with Statistics first whenever the
 * registration flag reads false. It then stamps the report time in preferences and sends both the
 * stat and the action reports.
 */
package com.prirara.screenshot.report;

import android.content.Context;

import com.prirara.module.screenshot.device.PrefsHelper;
import com.prirara.moudle.statistics.Statistics;
import com.prirara.screenshot.model.ReminderIntervals;

public final class ReportHelper {

    public static final ReportHelper instance = new ReportHelper();

    private ReportHelper() {
    }

    public static void reportUsage(Context context) {
        boolean registered = PrefsHelper.Companion.getBoolean(context, "sp_key_reg", false);

        if (!registered) {
            Statistics.Companion.registerProject();
        }

        PrefsHelper.Companion.putValue(context, "sp_key_last_report_time", Long.valueOf(System.currentTimeMillis()));
        Statistics.Companion.reportStat();
        Statistics.Companion.reportActions();

    }


    /**
     * Returns i - 1 for the first threshold greater than the value. For ascending thresholds {a,
     * b, c}, a value with b <= v < c gives 1, a value below a gives -1, and a value at or above c
     * gives length - 1.
     */
    public static int findThresholdIndex(long timeMills) {
        int length = ReminderIntervals.getIntervals().length;
        for (int i = 0; i < length; i++) {
            if (timeMills < ReminderIntervals.getIntervals()[i]) {
                return i - 1;
            }
        }
        return length - 1;
    }
}
