/*
 * Builds the app's control notification and routes taps on its buttons to screenshot actions.
 * Constructing the helper registers the "testId" channel on Android O and later, and
 * createNotification builds against that channel, so the channel exists before any notification
 * using it. Each of the five buttons in the custom layout carries a PendingIntent to
 * MagicScreenShotService with an action type from 0 to 4. handleAction reads that type back, logs
 * the tap and starts the matching flow. The companion holds one lazily created instance bound to
 * the application context.
 */
package com.prirara.screenshot.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.widget.RemoteViews
import com.google.firebase.analytics.FirebaseAnalytics
import com.prirara.module.screenshot.service.CropScreenShotService
import com.prirara.module.screenshot.service.LongScreenShotService
import com.prirara.module.screenshot.service.NormalScreenShotService
import com.prirara.module.screenshot.service.RecordScreenShotService
import com.prirara.moudle.statistics.Statistics
import com.prirara.screenshot.R
import com.prirara.screenshot.ScreenShortApplication
import com.prirara.screenshot.helper.DensityUtils
import com.prirara.screenshot.helper.IntentHelper
import com.prirara.screenshot.permission2.PermissionChecker2
import com.prirara.screenshot.service.MagicScreenShotService

class NotificationHelper(
    private val context:Context
) : ContextWrapper(context) {
    /**
     * Cached by getNotificationManager so the system service is looked up once per helper.
     */
    private var notificationManager: NotificationManager? = null

    init {
        // Channels exist only from API 26; earlier releases skip this and rely on the builder's
        // priority instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "testId", getString(R.string.notification_toggle),
                NotificationManager.IMPORTANCE_DEFAULT
            ).apply {
                lightColor = Color.GREEN
                lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            }
            // Registering a channel id that already exists does not reset the user's settings for
            // it, so building more than one helper leaves the channel as it is.
            getNotificationManager()?.createNotificationChannel(channel)
        }
    }

    fun createNotification(): Notification {
        // On API 26 and later the builder needs the channel id, which must match the one
        // registered in init; older builders take priority and timestamp directly.
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder(applicationContext, "testId")
                .setSmallIcon(R.drawable.ic_notify_small_icon)
                .setAutoCancel(true)
        } else {
            Notification.Builder(applicationContext).apply{
                setPriority(Notification.PRIORITY_HIGH)
                setWhen(System.currentTimeMillis())
                setSmallIcon(R.drawable.ic_notify_small_icon)
                setAutoCancel(true)
            }
        }

        val notification = builder.build()

        // The builder sets no content intent, so the buttons in this layout are the notification's
        // only tap targets.
        val views = RemoteViews(context.packageName, R.layout.notification_main)

        // Types 0 to 4 must stay in step with the branches in handleAction: 0 logo, 1 record, 2
        // crop, 3 full screen, 4 long screenshot.
        views.setOnClickPendingIntent(R.id.notify_icon, createActionIntent(0))
        views.setOnClickPendingIntent(R.id.notify_record, createActionIntent(1))
        views.setOnClickPendingIntent(R.id.notify_crop, createActionIntent(2))
        views.setOnClickPendingIntent(R.id.notify_normal, createActionIntent(3))
        views.setOnClickPendingIntent(R.id.notify_long, createActionIntent(4))

        // Assigned on the already built Notification, not through the builder.
        notification.contentView = views

        return notification
    }

    fun getNotificationManager(): NotificationManager? {
        if (notificationManager == null) {
            notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        }

        return notificationManager
    }


    // The action type doubles as the request code so every button keeps its own PendingIntent
    private fun createActionIntent(type: Int): PendingIntent {
        // Every button uses this same component and action, so only the request code and the extra
        // tell them apart.
        val intent = Intent(context, MagicScreenShotService::class.java)
        intent.action = "action_main_notify"
        intent.putExtra("action_type", type)

        // FLAG_UPDATE_CURRENT rewrites the extras of a matching existing PendingIntent, so
        // rebuilding the notification keeps each button on its current type.
        return PendingIntent.getService(context, type, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    fun cancelNotification() {
        // Removes only a notification posted under id 1; nothing in this class posts one.
        getNotificationManager()?.cancel(1)
    }

    companion object {
        /**
         * SYNCHRONIZED makes concurrent first calls build a single helper, and so a single channel
         * registration.
         */
        private val instance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            NotificationHelper(ScreenShortApplication.getAppContext())
        }

        fun getInstance(): NotificationHelper {
            return instance.value
        }

        @JvmStatic
        fun handleAction(intent: Intent) {
            // A missing extra reads as 0, so such an intent acts like a logo tap and opens the
            // main screen; types outside 0 to 4 match no branch and do nothing.
            val type = intent.getIntExtra("action_type", 0)
            val context = ScreenShortApplication.getAppContext()

            // Runs on every tap before dispatch, so each branch runs after DensityUtils has been
            // initialised with the application context.
            DensityUtils.init(context)

            when (type) {
                0 -> {
                    FirebaseAnalytics.getInstance(context).logEvent("bar_logo_click", null)
                    Statistics.dbLog(10029)
                    IntentHelper.openMain(context)
                }
                1 -> {
                    FirebaseAnalytics.getInstance(context).logEvent("bar_screencap_click", null)
                    Statistics.dbLog(10030)
                    // The camera check sits inside the overlay block, so the overlay requirement
                    // is handled first; without camera permission the permission screen opens
                    // instead of recording.
                    IntentHelper.requireOverlay(context) {
                        if (PermissionChecker2.hasPermission(context, "camera")) {
                            RecordScreenShotService.start(context)
                        } else {
                            IntentHelper.openCameraPermission(context)
                        }
                    }
                }
                2 -> {
                    FirebaseAnalytics.getInstance(context).logEvent("bar_Area_screen_click", null)
                    Statistics.dbLog(10031)
                    IntentHelper.requireOverlay(context) {
                        CropScreenShotService.start(context)
                    }
                }
                3 -> {
                    FirebaseAnalytics.getInstance(context).logEvent("bar_Full_Screen_click", null)
                    Statistics.dbLog(10032)
                    IntentHelper.requireOverlay(context) {
                        NormalScreenShotService.start(context)
                    }
                }
                4 -> {
                    FirebaseAnalytics.getInstance(context).logEvent("bar_long_screen_click", null)
                    Statistics.dbLog(10033)
                    IntentHelper.requireOverlay(context) {
                        LongScreenShotService.start(context, 300L)
                    }
                }
            }
        }
    }
}
