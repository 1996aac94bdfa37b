/*
 * Detects a shake from accelerometer readings and uses it to start the long-screenshot service
 * once screen capture is granted. The screen receiver turns listening on and off as the screen
 * changes state, calling DetectorControl, the binder stub that also registers that receiver.
 * onSensorChanged accepts at most one sample per 100 ms, compares it with the previous one and, on
 * a trigger, turns the gesture setting off until projection is granted. A non-null sensorManager
 * is the shared flag meaning the sensor is registered.
 */
package com.prirara.screenshot.service

import android.app.KeyguardManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import com.prirara.module.screenshot.service.LongScreenShotService
import com.prirara.screenshot.IShakeSensor
import com.prirara.screenshot.ScreenShortApplication
import com.prirara.screenshot.helper.IntentHelper
import com.prirara.screenshot.helper.ToggleSettings
import com.prirara.screenshot.permission2.PermissionChecker2
import com.prirara.screenshot.ui.lock.LockPatternHelper

class ShakeDetector : SensorEventListener {
    var sensorManager: SensorManager? = null
    var accelerometer: Sensor?= null
    /**
     * Starting at 0 makes the first sample's diffTime the whole current epoch time, so its speed
     * is near zero and cannot trigger; a zero lastTriggerTime lets the first real shake pass the
     * cooldown.
     */
    private var lastSampleTime = 0L
    private var lastTriggerTime = 0L

    @JvmField val controller = DetectorControl()

    private val context:Context= ScreenShortApplication.getAppContext()

    private val screenReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when(intent?.action) {
                Intent.ACTION_SCREEN_ON -> {
                    val isSecure:Boolean
                    // Below API 16 the reflection helper is used instead, and it reports false on
                    // any failure.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        val keyguardManager = this@ShakeDetector.context.getSystemService(
                            Context.KEYGUARD_SERVICE) as KeyguardManager
                        isSecure = keyguardManager.isKeyguardSecure()
                    } else {
                        isSecure = LockPatternHelper.isSecure(this@ShakeDetector.context)
                    }

                    // With no secure lock, nothing starts here; listening then waits for
                    // ACTION_USER_PRESENT below.
                    if(isSecure) {
                        if (ToggleSettings.isGestureEnabled(this@ShakeDetector.context))
                            controller.startListening()
                    }
                }
                Intent.ACTION_SCREEN_OFF -> {
                    // Also while a shake has switched the gesture off and the sensor still runs.
                    if (ToggleSettings.isGestureEnabled(this@ShakeDetector.context) || sensorManager != null)
                        controller.stopListening()
                }
                Intent.ACTION_USER_PRESENT -> {
                    if (ToggleSettings.isGestureEnabled(this@ShakeDetector.context))
                        controller.startListening()
                }
            }
        }
    }

    /**
     * These markers only feed the first sample, whose result the huge diffTime already
     * neutralises.
     */
    private var lastX = -1.0f
    private var lastY = -1.0f
    private var lastZ = -1.0f

    private val shakeThreshold = 600 //摇晃检测阈值，决定了对摇晃的敏感程度，越小越敏感
    private val minIntervalMillis = 100 // 晃动间隔时间
    private val cooldownMillis = 4000 // 两次触发间隔时间

    inner class DetectorControl : IShakeSensor.Stub() {
        /**
         * stopListening clears sensorManager, so this reports false right after it.
         */
        override fun isListening(): Boolean = sensorManager != null

        override fun registerScreenReceiver() {
            val filter = IntentFilter().apply {
                addAction(Intent.ACTION_SCREEN_ON)
                addAction(Intent.ACTION_SCREEN_OFF)
                addAction(Intent.ACTION_USER_PRESENT)
            }

            // Must run before any screen event reaches the receiver; unregisterScreenReceiver must
            // pair with it, since Android throws IllegalArgumentException when unregistering a
            // receiver that is not registered.
            context.registerReceiver(screenReceiver, filter)
        }

        override fun unregisterScreenReceiver() {
            context.unregisterReceiver(screenReceiver)
        }

        override fun startListening() {
            sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
            sensorManager?.apply {
                accelerometer = getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
                registerListener(this@ShakeDetector, accelerometer, SensorManager.SENSOR_DELAY_NORMAL)
            }
        }

        override fun stopListening() {
            sensorManager?.unregisterListener(this@ShakeDetector)

            // Stopping the sensor also ends a running long-screenshot session; any non-zero state
            // counts as running.
            if (LongScreenShotService.getRunningState() != 0) {
                LongScreenShotService.stop(context)
            }

            sensorManager = null
        }
    }

    override fun onSensorChanged(event: SensorEvent?) {
        event?.sensor?.let {
            if(it.type != Sensor.TYPE_ACCELEROMETER)
                return
            val curTime = System.currentTimeMillis()
            // Samples under 100 ms apart are dropped without touching the last values, so diffTime
            // is always over 100 here.
            if ((curTime - lastSampleTime) > minIntervalMillis) {
                val diffTime = curTime - lastSampleTime
                val values = event.values
                var x = 0f
                var y = 0f
                var z = 0f
                // Only the first three values are copied; any that are absent stay 0.
                values?.forEachIndexed { index, value ->
                    when(index) {
                        0 -> x = value
                        1 -> y = value
                        2 -> z = value
                    }
                }

                // Changes are summed with their signs before the absolute value. Example: changes
                // of +3, +2 and -1 over 200 ms give 4 / 200 * 1000 = 20, far below 600; a summed
                // change of 130 over 200 ms gives 650 and triggers.
                val speed = Math.abs(x - lastX + y - lastY + z - lastZ) / diffTime * 1000
                if (speed > shakeThreshold) { //触发了
                    // A fast movement within 4000 ms of the last trigger is ignored, though the
                    // last values below still update.
                    if (curTime - lastTriggerTime > cooldownMillis) {
                        // The gesture stays off unless the projection callback runs and turns it
                        // back on.
                        ToggleSettings.setGestureEnabled(context, false)

                        if (PermissionChecker2.hasPermission(context, "alert")) {
                            IntentHelper.requestProjection {
                                ToggleSettings.setGestureEnabled(context, true)
                                LongScreenShotService.start(context)
                            }
                        } else {
                            // Without the "alert" permission the settings screen opens and the
                            // sensor stops, leaving the gesture off.
                            IntentHelper.openSettings(context)
                            ToggleSettings.setGestureEnabled(context, false)
                            controller.stopListening()
                        }

                        // Set in both branches, so a denied permission also starts the cooldown.
                        lastTriggerTime = curTime
                    }
                }

                lastSampleTime = curTime
                lastX = x
                lastY = y
                lastZ = z
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }
}
