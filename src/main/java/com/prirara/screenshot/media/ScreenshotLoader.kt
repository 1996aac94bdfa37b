/*
 * Queries MediaStore for images and videos whose file paths lie inside SaveManager's save
 * directory, and builds an ImageInfo record for each row. It then groups the records into per-day
 * ImageBatch lists, newest first. start() runs both queries on a cached thread pool and passes the
 * batches and the flat list to the registered callback, on a pool thread. DeleteTask deletes files
 * and their MediaStore rows, then calls start() so the callback receives a refreshed list. A
 * lazily built singleton uses the application context.
 */
package com.prirara.screenshot.media

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import com.prirara.module.screenshot.manager.SaveManager
import com.prirara.screenshot.ScreenShortApplication
import com.prirara.screenshot.model.ImageBatch
import com.prirara.screenshot.model.ImageInfo
import java.io.File
import java.util.ArrayList
import java.util.Collections
import java.util.LinkedHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class ScreenshotLoader(private val context: Context) {
    private var latch: CountDownLatch? = null
    /**
     * Each start() call submits its own load task here, so overlapping calls run in parallel and
     * their callbacks can arrive in any order.
     */
    val executor: ExecutorService?
    var callback: ResultCallback? = null
    private val comparator: Comparator<ImageInfo> = DescendingTimeComparator

    /**
     * Only one callback is held, and a new registration replaces the old one; it is read when the
     * load task finishes.
     */
    fun registerCallback(callBack: ResultCallback) {
        callback = callBack
    }

    /**
     * Asynchronously loads images and videos and hands them to the callback
     */
    fun start(): ScreenshotLoader {
        // Images are added first, then videos are appended to the same list. groupByDay sorts that
        // list in place, so the flat list passed second has the same newest-first order as the
        // batches. Any exception is printed and the callback is skipped.
        executor?.submit(Runnable {
            try {
                val imageList = ArrayList<ImageInfo>()
                /**
                 * Load images
                 */
                loadImages(imageList)
                /**
                 * Load video
                 */
                loadVideos(imageList)
                callback?.onResult(groupByDay(imageList), imageList)
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                latch?.countDown()
            }
        })
        return this
    }

    /**
     * Load video
     */
    fun loadVideos(videos: ArrayList<ImageInfo>) {
        // The order of this array fixes the column indexes 0 to 6 read below.
        val projection = arrayOf(
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.DATE_MODIFIED,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DURATION
        )
        val videoUri: Uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        val cursor = context.contentResolver.query(videoUri, projection, null, null, null)

        // Rows are kept only when their path contains this directory; a null directory makes each
        // row throw inside the try and be dropped.
        val saveDirectory = SaveManager.getSaveDirectory()
        if (null != cursor) {
            while (cursor.moveToNext()) {
                // Each row is parsed inside its own try, so a row that throws is dropped silently
                // and the remaining rows are still read.
                try {
                    val info = ImageInfo()
                    // Column 0 is the row _ID, kept in mediaId; it later forms the item URI and
                    // the delete selection.
                    info.mediaId = cursor.getInt(0)
                    val added = cursor.getLong(1)
                    val modified = cursor.getLong(2)
                    // The earlier of the two stamps is used: added 1700000100 and modified
                    // 1700000000 give 1700000000.
                    val earliest = if (added <= modified) added else modified
                    // Falls back to the added date when the earlier timestamp is missing
                    val dateAdded = if (earliest != 0L) earliest else added
                    // MediaStore stamps are in seconds, so they are converted to milliseconds for
                    // the day arithmetic in groupByDay.
                    info.dateAdded = dateAdded * 1000
                    info.size = cursor.getLong(3)
                    info.path = cursor.getString(4)
                    // System paths and files outside the save directory are skipped before any URI
                    // or name is set.
                    if (isSystemPath(info.path) || !info.path.contains(saveDirectory!!)
                    ) {
                        continue
                    }
                    // Builds the item URI from the row id, e.g. id 42 appends "42" to the video
                    // collection URI.
                    info.uri = Uri.withAppendedPath(videoUri, "" + info.mediaId)
                    info.name = cursor.getString(5)
                    if (TextUtils.isEmpty(info.name)) {
                        info.name = getFileName(info.path)
                    }
                    // Converts milliseconds to whole seconds, e.g. 61500 becomes 61.
                    info.duration = cursor.getLong(6) / 1000
                    info.mediaType = VIDEO_TYPE
                    // isImage tells the kind: false for videos, true for images (below).
                    info.isImage = false
                    videos.add(info)
                } catch (e: Exception) {
                }
            }
            cursor.close()
        }
    }

    /**
     * Load images
     */
    fun loadImages(images: ArrayList<ImageInfo>) {
        // The order of this array fixes the column indexes used by the getters below.
        val projection = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.TITLE,
            "datetaken"
        )
        val imageUri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val saveDirectory = SaveManager.getSaveDirectory()
        val cursor = context.contentResolver.query(imageUri, projection, null, null, null)
        // Without a cursor the list is left unchanged.
        if (cursor == null) {
            return
        }
        // As with videos, a failing row is dropped and the loop continues.
        while (cursor.moveToNext()) {
            try {
                val info = ImageInfo()
                info.mediaId = cursor.getInt(0)
                val added = cursor.getLong(1)
                val modified = cursor.getLong(2)
                val earliest = if (added <= modified) added else modified
                // Falls back to the added date when the earlier timestamp is missing
                val dateAdded = if (earliest != 0L) earliest else added
                info.dateAdded = dateAdded * 1000
                info.path = cursor.getString(3)
                if (isSystemPath(info.path) || !info.path.contains(saveDirectory!!)
                ) {
                    continue
                }
                info.uri = Uri.withAppendedPath(imageUri, "" + info.mediaId)
                info.name = cursor.getString(4)
                if (TextUtils.isEmpty(info.name)) {
                    info.name = getFileName(info.path)
                }
                info.width = cursor.getInt(5)
                info.height = cursor.getInt(6)
                info.size = cursor.getLong(7)
                info.mediaType = IMAGE_TYPE
                info.isImage = true
                images.add(info)
            } catch (e: Exception) {
            }
        }
        cursor.close()
    }

    /**
     * Grouping images by date
     */
    fun groupByDay(list: ArrayList<ImageInfo>): List<ImageBatch> {
        var list = list
        // The caller's list is sorted in place, newest dateAdded first, whenever it has two or
        // more items.
        if (list.size > 1) {
            val comparator: Comparator<ImageInfo> =
                DateAddedDescendingComparator()
            list = if (list.size > 1) {
                Collections.sort(list, comparator)
                list
            } else {
                list
            }
        }
        var dayImages: ArrayList<ImageInfo>?
        var batch: ImageBatch
        // LinkedHashMap keeps insertion order, so days come out in the same newest-first order as
        // the sorted list.
        val map =
            LinkedHashMap<Long, ArrayList<ImageInfo>>()
        for (imageInfo in list) {
            val dateAdded = imageInfo.dateAdded
            // Day key is whole local days since the epoch: the time plus the zone's offset at that
            // time, so days split at local midnight.
            val timestamp = (dateAdded + java.util.TimeZone.getDefault().getOffset(dateAdded)) / 1000 / 60 / 60 / 24
            // Example: in a +8h zone, dateAdded 82,800,000 plus 28,800,000 is 111,600,000, and
            // dividing by 86,400,000 gives day key 1. Items that share a key are added to one
            // list.
            dayImages = map[timestamp]
            if (null == dayImages) {
                dayImages = ArrayList()
                map[timestamp] = dayImages
            }
            dayImages.add(imageInfo)
        }
        val batches = ArrayList<ImageBatch>()
        // batch.timestamp holds the day count, not milliseconds; key 1 gives timestamp 1.
        for ((keyTimestamp, value) in map) {
            batch =
                ImageBatch()
            batch.timestamp = keyTimestamp
            batch.images = value
            batches.add(batch)
        }
        return batches
    }

    /**
     * Descending by date added
     */
    class DateAddedDescendingComparator : Comparator<ImageInfo> {
        /**
         * Swapping the operands puts newer items first. For info1 at 2000 and info2 at 1000,
         * 1000.compareTo(2000) is negative, so info1 sorts before info2.
         */
        override fun compare(info1: ImageInfo, info2: ImageInfo): Int {
            val a = info2.dateAdded
            val b = info1.dateAdded
            @Suppress("KotlinConstantConditions") return when {
                a === b -> 0
                a == null -> -1
                b == null -> 1
                else -> a.compareTo(b)
            }
        }
    }

    /**
     * Descending
     */
    private object DescendingTimeComparator : Comparator<ImageInfo> {
        /**
         * Gives the same newest-first order as the class above, returning only -1, 0 or 1.
         */
        override fun compare(info1: ImageInfo, info2: ImageInfo): Int {
            return if (info1.dateAdded == info2.dateAdded) {
                0
            } else if (info2.dateAdded > info1.dateAdded) {
                1
            } else {
                -1
            }
        }
    }

    /**
     * delete  image tasks
     */
    class DeleteTask(
        private val list: ArrayList<ImageInfo>,
        private val loader: ScreenshotLoader,
        private val context: Context
    ) : Runnable {
        override fun run() {
            // Collects an OR selection of ids, e.g. "_id=3 or _id=7".
            val buffer = StringBuffer()
            val iterator = list.iterator()

            while (iterator.hasNext()) {
                val imageInfo = iterator.next()
                val file = File(imageInfo.path)
                // A missing file counts as deleted, so its row is still removed. A file that fails
                // to delete is taken out of the list and its row is kept.
                val canDelete = !file.exists() || file.delete()
                if (canDelete) {
                    if (buffer.length == 0) buffer.append("_id=" + imageInfo.mediaId)
                    else {
                        buffer.append(" or ")
                        buffer.append("_id=" + imageInfo.mediaId)
                    }
                } else {
                    iterator.remove()
                }
            }
            try {
                // The return still runs the finally block, so start() reloads even when nothing
                // was deleted.
                if (TextUtils.isEmpty(buffer.toString())) return
                // The generic files URI covers both images and videos, so one delete call handles
                // a mixed selection.
                val uri = MediaStore.Files.getContentUri("external")
                context.contentResolver.delete(uri, buffer.toString(), null)
            } catch (e: Exception) {
            } finally {
                // Reloading here re-sends the current media to the callback after the deletion.
                loader.start()
            }
        }
    }

    /**
     * Only non-empty paths beginning with "/system/" count as system paths.
     */
    private fun isSystemPath(path: String?): Boolean {
        return !TextUtils.isEmpty(path) && path!!.startsWith("/system/")
    }

    /**
     * Returns the last non-empty path segment. "/a/b/c.png/" splits into "", "a", "b", "c.png", ""
     * and yields "c.png". An empty path, or "/" (which splits into two empty parts), yields null.
     */
    private fun getFileName(path: String?): String? {
        if (TextUtils.isEmpty(path)) {
            return null
        }
        val segments = path!!.split("/".toRegex()).toTypedArray()
        var sections = listOf<String>()
        if (segments.isNotEmpty()) {
            for (i in segments.indices.reversed()) {
                if (segments[i].isNotEmpty()) {
                    sections = segments.toList<String>().subList(0, i + 1)
                    break
                }
            }
        }
        return if (sections.isNotEmpty()) {
            sections[sections.size - 1]
        } else null
    }

    companion object {
        private const val IMAGE_TYPE = "image"
        private const val VIDEO_TYPE = "video"
        /**
         * Exposes the video label so callers can compare it with ImageInfo.mediaType.
         */
        val videoType: String
            get() = VIDEO_TYPE

        /**
         * instance
         */
        val instance: ScreenshotLoader by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            val context: Context = ScreenShortApplication.getAppContext()
            ScreenshotLoader(context)
        }
    }

    init {
        // The executor is assigned here once, when the object is built, and is shared by every
        // start() call.
        executor = Executors.newCachedThreadPool()
    }
}
