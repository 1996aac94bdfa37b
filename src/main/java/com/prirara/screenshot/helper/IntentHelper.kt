/*
 * Builds and starts intents for the app's own screens and for viewing, cropping and sharing saved
 * media. The media methods first pass the file to ImageSaver.scanFile and build their intent only
 * inside the scan callback, using the uri the scan returns. Capture work goes through
 * requireOverlay, which checks the overlay permission, and then requestProjection.
 * requestProjection either runs the work at once or queues it and asks for a projection. Every
 * intent carries FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is started from a
 * non-activity Context.
 */
package com.prirara.screenshot.helper

import android.content.Context
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP
import android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.text.TextUtils
import com.prirara.module.screenshot.manager.ScreenShotManager
import com.prirara.module.screenshot.device.ImageSaver
import com.prirara.module.screenshot.ui.ScreenShotPermissionActivity
import com.prirara.screenshot.ScreenShortApplication
import com.prirara.screenshot.model.ImageInfo
import com.prirara.screenshot.permission2.PermissionChecker2
import com.prirara.screenshot.ui.MainActivity
import com.prirara.screenshot.ui.PhotoDetailActivity
import com.prirara.screenshot.ui.SettingsActivity
import java.io.File
import java.util.ArrayList

object IntentHelper {
    @JvmStatic
    fun openMain(context: Context) {
        val intent = Intent(context, MainActivity::class.java)
        // CLEAR_TOP finishes any activities above an existing MainActivity in the task instead of
        // stacking another copy on top.
        intent.flags = FLAG_ACTIVITY_NEW_TASK or FLAG_ACTIVITY_CLEAR_TOP
        context.startActivity(intent)
    }

    @JvmStatic
    fun cropAfterScan(context: Context, file: File) {
        ImageSaver.scanFile(context, file, MediaScannerConnection.OnScanCompletedListener { path, uri ->
            val intent = Intent("com.android.camera.action.CROP")
            intent.addFlags(FLAG_ACTIVITY_NEW_TASK or FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(uri, "image/*")
            intent.addFlags(FLAG_GRANT_READ_URI_PERMISSION)
            // EXTRA_OUTPUT points at the same file, so the crop result is requested to be written
            // back over the scanned image.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file))
            context.startActivity(intent)
        })
    }

    @JvmStatic
    fun openPhotoDetail(context: Context, index: Int, list: ArrayList<ImageInfo>) {
        val intent = Intent(context, PhotoDetailActivity::class.java)
        intent.flags = FLAG_ACTIVITY_NEW_TASK
        // The detail screen receives the whole list plus the index to show first.
        intent.putExtra("image_info_index", index)
        intent.putParcelableArrayListExtra("image_info_list", list)
        context.startActivity(intent)
    }

    @JvmStatic
    fun viewAfterScan(context: Context, file: File) {
        ImageSaver.scanFile(context, file, MediaScannerConnection.OnScanCompletedListener { path, uri ->
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addFlags(FLAG_ACTIVITY_NEW_TASK or FLAG_GRANT_READ_URI_PERMISSION)
            val type = getMediaType(file.name)
            if (type == 0) {
                intent.setDataAndType(uri, "image/*")
            } else {
                intent.setDataAndType(uri, "video/*")
            }
            try {
                context.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
                // Retry with a content uri where file uris are not allowed
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    val contentUri = FileProvider.getUriForFile(context, context.packageName + ".provider", file)
                    if (type == 0) {
                        intent.setDataAndType(contentUri, "image/*")
                    } else {
                        intent.setDataAndType(contentUri, "video/*")
                    }
                    try {
                        context.startActivity(intent)
                    } catch (ex: Exception) {
                    }
                }
            }
        })
    }

    /**
     * Returns 0 for images (and empty names), 1 for mp4 videos, -1 otherwise.
     */
    @JvmStatic
    fun getMediaType(name: String?): Int {
        if (TextUtils.isEmpty(name)) {
            return 0
        }
        // Takes the text after the last dot: "Shot.PNG" gives "png" and 0, "clip.mp4" gives 1, and
        // "raw", which has no dot, is compared whole and gives -1.
        val extension = name?.substring(name.lastIndexOf(".") + 1, name.length)?.toLowerCase()
        return when (extension) {
            "mp4" -> 1
            "jpg", "gif", "png", "jpeg" -> 0
            else -> -1
        }
    }

    @JvmStatic
    fun shareAfterScan(context: Context, file: File) {
        ImageSaver.scanFile(context, file, MediaScannerConnection.OnScanCompletedListener { path, uri ->
            val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
            // The type is taken from the scanned path, not the file name. Images and videos both
            // go as a one-element list.
            val type = getMediaType(path)
            // A null path counts as empty and so is shared as an image.
            if (type == 0) {
                intent.type = "image/*"
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(listOf<Uri>(uri)))
            } else {
                intent.type = "video/*"
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(listOf<Uri>(uri)))
            }
            intent.flags = FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        })
    }

    @JvmStatic
    fun openCameraPermission(context: Context) {
        val intent = Intent(context, MainActivity::class.java)
        intent.flags = FLAG_ACTIVITY_NEW_TASK or FLAG_ACTIVITY_CLEAR_TOP
        intent.action = "request_camera_permission"
        context.startActivity(intent)
    }

    @JvmStatic
    fun requestProjection(operate: () -> Unit) {
        val inst = ScreenShotManager.getInstance()
        // When a projection intent is already held, the operation runs synchronously on the
        // caller's thread.
        if (inst.projectionIntent != null) {
            operate()
        } else {
            // Run the operation once the projection permission has been granted
            val callbacks = inst.callbacks
            // If callbacks is null, the operation is dropped, but the permission screen is still
            // launched.
            callbacks?.add(operate)
            val app = ScreenShortApplication.getAppContext()
            val intent = Intent()
            intent.flags =  FLAG_ACTIVITY_NEW_TASK or FLAG_ACTIVITY_SINGLE_TOP
            // The implicit intent is limited to this package, so only an activity here that
            // handles action_projection can receive it.
            intent.setPackage(app.packageName)
            intent.action="action_projection"
            app.startActivity(intent)
        }
    }

    @JvmStatic
    fun openProjectionPermission(context: Context?) {
        val intent = Intent(context, ScreenShotPermissionActivity::class.java)

        intent.flags = FLAG_ACTIVITY_NEW_TASK or FLAG_ACTIVITY_SINGLE_TOP
        intent.action = "action_projection"
        context?.startActivity(intent)
    }

    @JvmStatic
    fun requireOverlay(context: Context, operate: (() -> Unit)) {
        // Without the alert permission, the operation is neither run nor queued, so it is lost
        // unless this is called again.
        val result = PermissionChecker2.hasPermission(context, "alert")
        if (!result) {
            val intent = Intent(context, MainActivity::class.java)
            intent.flags = FLAG_ACTIVITY_NEW_TASK or FLAG_ACTIVITY_CLEAR_TOP
            intent.action = "action_request_permission"
            context.startActivity(intent)
        } else {
            requestProjection(operate)
        }
    }

    @JvmStatic
    fun openSettings(context: Context) {
        val intent = Intent(context, SettingsActivity::class.java)
        intent.flags = FLAG_ACTIVITY_NEW_TASK or FLAG_ACTIVITY_CLEAR_TOP
        context.startActivity(intent)
    }

    /**
     * Collects scanned uris and shares them all once every image has been scanned.
     */
    class MultiShareListener(
        val uris: ArrayList<Uri?>, val images: MutableList<ImageInfo?>,
        val context: Context
    ) : MediaScannerConnection.OnScanCompletedListener {
        /**
         * Each scan callback appends its uri, even a null one, and the share starts on the
         * callback that makes both lists equal in size, e.g. the third of three images. So uris
         * must start shorter than images, and each image must be scanned once.
         */
        override fun onScanCompleted(path: String?, uri: Uri?) {
            uris.add(uri)
            if (images.size == uris.size) {
                val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
                // The wildcard type lets a batch of mixed media go in one intent.
                intent.type = "*/*"
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
                intent.flags = FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            }
        }
    }
}
