/*
 * Implements the ScreenShotProvider contract for this app. It maps integer codes to intents,
 * analytics events and localized messages, checks and requests permissions, and reads the
 * float-view toggle and a remote-config flag. It also throttles usage reports when Wi-Fi becomes
 * available. Each method builds its result from the application context in ScreenShortApplication
 * rather than a stored one. The only state carried between calls is the last report time kept in
 * preferences, which onWifiEnabled reads and ReportHelper.reportUsage writes.
 */
package com.prirara.screenshot.module;

import android.content.Context;
import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.prirara.module.screenshot.ScreenShotProvider;
import com.prirara.module.screenshot.device.PrefsHelper;
import com.prirara.moudle.statistics.Statistics;
import com.prirara.moudle.statistics.log.LogUtils;
import com.prirara.screenshot.R;
import com.prirara.screenshot.ScreenShortApplication;
import com.prirara.screenshot.cloud.AppRemoteConfig;
import com.prirara.screenshot.helper.EventTracker;
import com.prirara.screenshot.helper.IntentHelper;
import com.prirara.screenshot.helper.ToggleSettings;
import com.prirara.screenshot.model.ReminderIntervals;
import com.prirara.screenshot.report.ReportHelper;
import com.prirara.screenshot.service.MagicScreenShotService;
import com.prirara.screenshot.ui.MainActivity;
import com.prirara.screenshot.ui.ScreenShortEditActivity;
import com.prirara.screenshot.ui.SettingsActivity;
import com.prirara.module.permission.keep.PermissionChecker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public final class ScreenShotModuleImpl implements ScreenShotProvider {
    /**
     * The nested Companion class has no members, so this instance only provides a static access
     * point.
     */
    public static final Companion Companion = new Companion((byte) 0);

    @Override
    public final Intent createCaptureIntent() {
        // Only builds the intent targeting MagicScreenShotService; the caller decides how and when
        // to start it.
        return new Intent(ScreenShortApplication.getAppContext(), MagicScreenShotService.class);
    }

    @Override
    public final Intent createIntentFor(int type) {
        // Code 7 opens the editor and code 23 opens settings. Code 8 and every other code,
        // including unknown ones, fall back to MainActivity.
        switch (type) {
            case 7:
                return new Intent(ScreenShortApplication.getAppContext(), ScreenShortEditActivity.class);
            case 8:
                return new Intent(ScreenShortApplication.getAppContext(), MainActivity.class);
            case 23:
                return new Intent(ScreenShortApplication.getAppContext(), SettingsActivity.class);
            default:
                return new Intent(ScreenShortApplication.getAppContext(), MainActivity.class);
        }
    }

    @Override
    public final List<String> getOwnActivityNames() {
        String[] names = {MainActivity.class.getName(), SettingsActivity.class.getName()};
        // Copying into a new ArrayList gives the caller a resizable list of the two activity class
        // names, rather than the fixed-size view that Arrays.asList returns.
        return new ArrayList<>(java.util.Arrays.asList(names));
    }

    @Override
    public final boolean isFloatViewEnabled() {
        Context appContext = ScreenShortApplication.getAppContext();
        Intrinsics.checkExpressionValueIsNotNull(appContext, "ScreenShortApplication.getAppContext()");
        // The value comes from ToggleSettings for the application context; this class keeps no
        // copy of it.
        return ToggleSettings.isFloatViewEnabled(appContext);
    }

    @Override
    public final void logEvent(int type) {
        FirebaseAnalytics instance;
        // Only code 27 uses this name: it breaks out of the switch to the shared logging at the
        // end. Every other handled code logs its own event name and returns early.
        String eventName = "floating_set";
        switch (type) {
            // Showing the float view is the one event also sent to EventTracker and to statLog.
            // Several click events below also write their own dbLog code next to the Firebase
            // event.
            case 3:
                instance = FirebaseAnalytics.getInstance(ScreenShortApplication.getAppContext());
                instance.logEvent("float_show", null);
                EventTracker.logEvent("float_show", "");
                Statistics.Companion.statLog(10003);
                Statistics.Companion.dbLog(10019);
                return;
            case 4:
                instance = FirebaseAnalytics.getInstance(ScreenShortApplication.getAppContext());
                instance.logEvent("float_click", null);
                return;
            case 13:
                instance = FirebaseAnalytics.getInstance(ScreenShortApplication.getAppContext());
                instance.logEvent("float_screencap_on_click", null);
                Statistics.Companion.dbLog(10024);
                return;
            case 14:
                instance = FirebaseAnalytics.getInstance(ScreenShortApplication.getAppContext());
                instance.logEvent("float_screencap_off_click", null);
                return;
            case 15:
                instance = FirebaseAnalytics.getInstance(ScreenShortApplication.getAppContext());
                instance.logEvent("float_Area_screen_on_click", null);
                Statistics.Companion.dbLog(10022);
                return;
            case 16:
                instance = FirebaseAnalytics.getInstance(ScreenShortApplication.getAppContext());
                instance.logEvent("float_Area_screen_off_click", null);
                return;
            case 17:
                instance = FirebaseAnalytics.getInstance(ScreenShortApplication.getAppContext());
                instance.logEvent("float_Long_screen_on_click", null);
                Statistics.Companion.dbLog(10021);
                return;
            case 18:
                instance = FirebaseAnalytics.getInstance(ScreenShortApplication.getAppContext());
                instance.logEvent("float_Long_screen_off_click", null);
                return;
            case 19:
                instance = FirebaseAnalytics.getInstance(ScreenShortApplication.getAppContext());
                instance.logEvent("float_Full_Screen_click", null);
                Statistics.Companion.dbLog(10020);
                return;
            case 20:
                instance = FirebaseAnalytics.getInstance(ScreenShortApplication.getAppContext());
                instance.logEvent("Suspended_window_gallery_click", null);
                Statistics.Companion.dbLog(10023);
                return;
            case 24:
                instance = FirebaseAnalytics.getInstance(ScreenShortApplication.getAppContext());
                instance.logEvent("floating_tool_show", null);
                return;
            case 25:
                instance = FirebaseAnalytics.getInstance(ScreenShortApplication.getAppContext());
                instance.logEvent("floating_cam", null);
                return;
            case 26:
                instance = FirebaseAnalytics.getInstance(ScreenShortApplication.getAppContext());
                instance.logEvent("floating_flashlight", null);
                return;
            case 27:
                break;
            // Unrecognised codes return without logging anything.
            default:
                return;
        }
        instance = FirebaseAnalytics.getInstance(ScreenShortApplication.getAppContext());
        instance.logEvent(eventName, null);
    }

    @Override
    public final void requestPermission(Context activity, String permission) {
        Intrinsics.checkParameterIsNotNull(permission, "permission");
        // A branch acts only when equals confirms the exact permission name and a context is
        // given. Any other permission, or a null context, is ignored silently.
        switch (permission.hashCode()) {
            case -1561629405:
                if (permission.equals("android.permission.SYSTEM_ALERT_WINDOW") && activity != null) {
                    // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start MainActivity.
                    // CLEAR_TOP reuses an existing instance in the task, and the custom action
                    // tells MainActivity to run the overlay permission request.
                    activity.startActivity(new Intent(activity, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).setAction("action_request_permission"));
                    return;
                }
                return;
            case 463403621:
                if (permission.equals("android.permission.CAMERA") && activity != null) {
                    IntentHelper.openCameraPermission(activity);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final void runWithProjection(kotlin.jvm.functions.Function0<Unit> function) {
        Intrinsics.checkParameterIsNotNull(function, "function");
        // The callback is handed to IntentHelper.requestProjection, which decides when it runs.
        IntentHelper.requestProjection(function);
    }

    @Override
    public final String getMessage(int msg) {
        String message;
        // Codes 0, 11, 12 and 22 are resolved in this outer switch, and all others go to the inner
        // switch. A code neither switch knows returns the literal "unKnown".
        switch (msg) {
            case 0:
                message = ScreenShortApplication.getAppContext().getString(R.string.open_the_page_you_want_to_capture_and_click_the_button_to_start);
                Intrinsics.checkExpressionValueIsNotNull(message, "ScreenShortApplication.g…lick_the_button_to_start)");
                break;
            case 11:
                message = ScreenShortApplication.getAppContext().getString(R.string.full_screen);
                Intrinsics.checkExpressionValueIsNotNull(message, "ScreenShortApplication.g…ing(R.string.full_screen)");
                break;
            case 12:
                message = ScreenShortApplication.getAppContext().getString(R.string.record_screen);
                Intrinsics.checkExpressionValueIsNotNull(message, "ScreenShortApplication.g…g(R.string.record_screen)");
                break;
            case 22:
                message = ScreenShortApplication.getAppContext().getString(R.string.this_function_is_not_supported_on_this_model);
                Intrinsics.checkExpressionValueIsNotNull(message, "ScreenShortApplication.g…_supported_on_this_model)");
                break;
            default:
                switch (msg) {
                    case 1:
                        // Two string resources are joined by a comma into one message: the
                        // area-selection hint first, then the hint to press again to finish.
                        message = ScreenShortApplication.getAppContext().getString(R.string.slide_up_and_down_to_select_screenshot_area) + "," + ScreenShortApplication.getAppContext().getString(R.string.click_the_screenshot_button_again_to_complete_the_screenshots);
                        break;
                    case 2:
                        message = ScreenShortApplication.getAppContext().getString(R.string.sliding_and_long_screenshot);
                        Intrinsics.checkExpressionValueIsNotNull(message, "ScreenShortApplication.g…ding_and_long_screenshot)");
                        break;
                    case 9:
                        message = ScreenShortApplication.getAppContext().getString(R.string.area_screen);
                        Intrinsics.checkExpressionValueIsNotNull(message, "ScreenShortApplication.g…ing(R.string.area_screen)");
                        break;
                    case 10:
                        message = ScreenShortApplication.getAppContext().getString(R.string.long_screen);
                        Intrinsics.checkExpressionValueIsNotNull(message, "ScreenShortApplication.g…ing(R.string.long_screen)");
                        break;
                    case 21:
                        message = ScreenShortApplication.getAppContext().getString(R.string.slide_slowly);
                        Intrinsics.checkExpressionValueIsNotNull(message, "ScreenShortApplication.g…ng(R.string.slide_slowly)");
                        break;
                    default:
                        message = "unKnown";
                        break;
                }
        }
        return message;
    }

    @Override
    public final boolean hasPermission(Context context, String permission) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(permission, "permission");
        // A one-element list is checked, so the permission counts as held exactly when no denied
        // entries come back.
        return PermissionChecker.INSTANCE.getDeniedPermissions(Collections.singletonList(permission), context).isEmpty();
    }

    @Override
    public final boolean isSmallToolsEnabled() {
        AppRemoteConfig remoteConfig = AppRemoteConfig.Companion.getInstance();
        remoteConfig.fetchConfig();
        // The flag is read right after a fetch is requested. Only a value of exactly 1 enables the
        // tools; 0 or any other number gives false.
        if (remoteConfig.remoteConfig.getLong("float_view_small_open") == 1L) {
            return true;
        }
        return false;
    }

    @Override
    public final void onWifiEnabled() {
        LogUtils.INSTANCE.d(" 当前wifi可用 上传打点信息");
        // Reporting is skipped entirely when the current minute is 0 or 30. At minute 15, for
        // example, 15 % 30 = 15, so the check continues.
        if (Calendar.getInstance().get(Calendar.MINUTE) % 30 != 0) {
            Context appContext = ScreenShortApplication.getAppContext();
            Intrinsics.checkExpressionValueIsNotNull(appContext, "context");
            // With no saved time, the default 0 makes the gap enormous, so the six-hour test fails
            // and the code goes straight to reporting.
            long lastReport = PrefsHelper.Companion.getLong(appContext, "sp_key_last_report_time", 0L);
            long currentTimeMillis = System.currentTimeMillis();
            // last report happened less than six hours ago
            if (currentTimeMillis >= lastReport && currentTimeMillis - lastReport < 21600000L) {
                long installTime = PrefsHelper.Companion.getLong(appContext, "key_new_user_install_time", 0L);
                long lastReportTime = PrefsHelper.Companion.getLong(appContext, "sp_key_last_report_time", 0L);
                long now = System.currentTimeMillis();
                // Both spans are measured from the same install time, so their threshold indices
                // below can be compared directly.
                long reportedSpan = lastReportTime - installTime;
                // Index 4 is the upper bound. Once either span is past it, needReport stays false,
                // and a report made within six hours blocks another.
                long maxSpan = ReminderIntervals.getIntervals()[4];
                boolean needReport = false;
                // report again only when the time since install has crossed into a new interval
                if (reportedSpan <= maxSpan) {
                    long currentSpan = now - installTime;
                    if (currentSpan <= ReminderIntervals.getIntervals()[4]) {
                        int reportedIndex = ReportHelper.findThresholdIndex(reportedSpan);
                        // For example, if the last report fell in threshold bucket 1 and now falls
                        // in bucket 2, the index grows and a report is due even within six hours.
                        if (ReportHelper.findThresholdIndex(currentSpan) > reportedIndex) {
                            needReport = true;
                        }
                    }
                }
                // Only the recent-report path can stop here. A last report older than six hours,
                // or stamped in the future, skips this check and always reports.
                if (!needReport) {
                    LogUtils.INSTANCE.i("not need report, check data udpate");
                    return;
                }
            }
            LogUtils.INSTANCE.i("do report, isReporting: true");
            // reportUsage stores a new last report time, which the six-hour test above reads on
            // the next call.
            ReportHelper.reportUsage(appContext);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Delegates to the private constructor; the byte argument is not used.
         */
        public Companion(byte marker) {
            this();
        }
    }
}
