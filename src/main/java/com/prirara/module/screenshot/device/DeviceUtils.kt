/*
 * Gathers device helpers for the screenshot module: real screen size, dp-to-pixel conversion,
 * duration text, the main-thread check, and a check of whether the top running activity is one the
 * provider lists. The dp conversion without a context and the listed-activity check both read
 * shared state from ScreenShotConfig. For camera preview sizing, getCameraPreviewSize opens camera
 * 0 and passes its parameters to findBestPreviewSize. That method narrows the width with
 * clampToStandardSize and then picks the height whose aspect ratio is closest to the screen's.
 */
package com.prirara.module.screenshot.device

import android.app.ActivityManager
import android.content.Context
import android.graphics.Point
import android.hardware.Camera
import android.os.Build
import android.os.Looper
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.WindowManager
import com.prirara.module.screenshot.ScreenShotConfig

object DeviceUtils {

    @JvmStatic
    fun getScreenHeight(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        // Real metrics give the full display size, including areas such as the navigation bar.
        display.getRealMetrics(outMetrics)
        return outMetrics.heightPixels
    }

    @JvmStatic
    fun getScreenWidth(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getRealMetrics(outMetrics)
        return outMetrics.widthPixels
    }

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.625 gives
        // 26.25 + 0.5, which becomes 26.
        return (dp * scale + 0.5f).toInt()
    }

    @JvmStatic
    fun dpToPx(dp: Float): Int {
        val context = ScreenShotConfig.getContext()
        // When there is no context or no resources, scale stays 0, so every dp value converts to
        // 0.
        var scale = 0f
        context?.let {
            scale = it.resources?.displayMetrics?.density ?: 0f
        }
        return (dp * scale + 0.5f).toInt()
    }

    fun getQemuMainKeys(): String? {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return null
        }
        try {
            // SystemProperties is reached by reflection, and any failure there, including a failed
            // String cast, ends in the null return.
            val systemProperties = Class.forName("android.os.SystemProperties")
            val getProperty = systemProperties.getDeclaredMethod("get", String::class.java)
            getProperty.isAccessible = true
            return getProperty.invoke(null, "qemu.hw.mainkeys") as String
        } catch (ignored: Throwable) {
            //nothing
        }

        return null
    }

    @JvmStatic
    fun formatDuration(seconds: Long): String {
        // 125 seconds gives "02:05", while 3725 seconds takes the hours branch and gives
        // "1:02:05".
        if (seconds < 3600) {
            val min = seconds / 60
            val sec = seconds % 60
            return String.format("%1\$02d:%2\$02d", min, sec)
        }
        val hours = seconds / 3600
        val min = seconds % 3600 / 60
        val sec = seconds % 60
        return String.format("%1\$1d:%2\$02d:%3\$02d", hours, min, sec)
    }

    @JvmStatic
    fun getScreenSize(context: Context): Point {
        val width = getScreenWidth(context)
        val height = getScreenHeight(context)
        val point = Point()
        point.x = width
        point.y = height
        return point
    }

    fun getCameraPreviewSize(context: Context): Point {
        val screenSize = Point()
        screenSize.set(getScreenWidth(context), getScreenHeight(context))
        // If the camera cannot be opened or sizing throws, the plain screen size is returned
        // instead.
        try {
            val camera = Camera.open(0)
            val parameters = camera.parameters
            val bestSize = findBestPreviewSize(parameters, screenSize)
            camera.release()
            return bestSize
        } catch (ignored: Throwable) {
            //nothing
        }
        return screenSize
    }

    private fun findBestPreviewSize(parameters: Camera.Parameters, screenSize: Point): Point {
        val screenWidth = screenSize.x
        val screenRatio = screenSize.x.toFloat() / screenSize.y.toFloat()
        val previewSizes = parameters.supportedPreviewSizes
        var bestWidth = 0
        var bestHeight = 0
        var minRatioDelta = 100f
        // The first listed size decides whether the list is in portrait form; an empty list throws
        // here and falls back through the caller's catch.
        if (previewSizes[0].width < previewSizes[0].height) {
            //portrait mode
            val nearSize = previewSizes.filter { it.width < screenWidth }.maxByOrNull { it.width }
            bestWidth = nearSize?.width ?: screenWidth
            // The standard width is used only when the device lists a size with it.
            bestWidth = clampToStandardSize(bestWidth).takeIf { w -> previewSizes.any { it.width == w } } ?: bestWidth
            // When no listed size has bestWidth, bestHeight stays 0.
            previewSizes.filter { it.width == bestWidth }.forEach { previewSize ->
                val ratio = previewSize.width.toFloat() / previewSize.height.toFloat()
                //find smallest ratio delta
                val ratioDelta = ratio - screenRatio
                if (Math.abs(ratioDelta) < minRatioDelta) {
                    minRatioDelta = Math.abs(ratioDelta)
                    bestHeight = previewSize.height
                }
            }
        } else {
            //landscape mode: the result is given in screen orientation
            val nearSize = previewSizes.filter { it.height < screenWidth }.maxByOrNull { it.height }
            bestWidth = nearSize?.height ?: screenWidth
            bestWidth = clampToStandardSize(bestWidth).takeIf { w -> previewSizes.any { it.height == w } } ?: bestWidth
            previewSizes.filter { it.height == bestWidth }.forEach { previewSize ->
                val ratio = previewSize.height.toFloat() / previewSize.width.toFloat()
                //find smallest ratio delta
                val ratioDelta = ratio - screenRatio
                if (Math.abs(ratioDelta) < minRatioDelta) {
                    minRatioDelta = Math.abs(ratioDelta)
                    bestHeight = previewSize.width
                }
            }
        }
        return Point(bestWidth, bestHeight)
    }

    private fun clampToStandardSize(size: Int): Int {
        // Sizes round down to the nearest of 1080, 960 or 720, so 1000 becomes 960, and anything
        // below 720 is returned unchanged.
        if (size >= 1080) {
            return 1080
        } else if (size >= 960) {
            return 960
        } else if (size >= 720) {
            return 720
        }
        return size
    }

    @JvmStatic
    fun isMainThread(): Boolean {
        // myLooper is null on a thread without a looper, so the result there is false.
        return Looper.getMainLooper() == Looper.myLooper()
    }

    fun isTopActivityListed(context: Context): Boolean {
        var isListed = false
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Only the single most recent task is examined.
        val tasks = activityManager.getRunningTasks(1)
        if (tasks.isNotEmpty()) {
            val taskInfo = tasks[0]
            val topActivity = taskInfo.topActivity
            ScreenShotConfig.getProvider()?.also {
                for (activityName in it.ownActivityNames){
                    if (topActivity != null && !TextUtils.isEmpty(topActivity.className)) {
                        val topName = topActivity.className
                        // This is a substring match, so a listed name matches any class name that
                        // contains it; once matched, the result stays true.
                        if (topName.contains(activityName)) {
                            isListed = true
                        }
                    }
                }
            }
        }
        return isListed
    }
}
