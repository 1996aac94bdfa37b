/*
 * Shows the loaded screenshots in a two-column staggered grid, grouped under day headers, and runs
 * a selection mode for sharing or deleting them. Startup begins in onActivityCreated, which
 * registers with the shared ScreenshotLoader and starts it, directly or once storage permission is
 * granted. Results come back through onResult, which fills the adapter on the handler's thread.
 * Taps and long presses move the screen in and out of select mode. The adapter's selection
 * callback keeps selectedImages and the header icon in step. itemCount, set on each load, is the
 * limit that decides between partial and full selection.
 */
package com.prirara.screenshot.ui.fragment

import android.annotation.SuppressLint
import android.net.Uri
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.google.firebase.analytics.FirebaseAnalytics
import com.prirara.module.screenshot.device.ImageSaver
import com.prirara.moudle.statistics.Statistics
import com.prirara.screenshot.R
import com.prirara.screenshot.base.BaseFragment
import com.prirara.screenshot.helper.BackgroundExecutor
import com.prirara.screenshot.helper.DateFormatter
import com.prirara.screenshot.helper.IntentHelper
import com.prirara.screenshot.item.TitleItem
import com.prirara.screenshot.media.ResultCallback
import com.prirara.screenshot.media.ScreenshotLoader
import com.prirara.screenshot.model.ImageInfo
import com.prirara.screenshot.model.ImageBatch
import com.prirara.screenshot.permission2.PermissionChecker2
import com.prirara.screenshot.permission2.PermissionRequestHandler
import com.prirara.screenshot.adapter.ExpandableAdapter
import com.prirara.screenshot.callback.ListCallback
import com.prirara.screenshot.callback.PositionCallback
import com.prirara.screenshot.tree.util.TreeBuilder
import com.prirara.screenshot.ui.SettingsActivity
import com.prirara.screenshot.view.EmptyRecyclerView
import com.sticky.decoration.GroupItemDecoration
import java.io.File

class ImageFragment : BaseFragment(), View.OnClickListener, ResultCallback {
    /**
     * Set in onActivityCreated to the shared instance; deleteSelectedImages and the permission
     * callback do nothing while it is null.
     */
    var loader: ScreenshotLoader? = null
    private var recyclerView: EmptyRecyclerView? = null
    private var adapter: ExpandableAdapter? = null
    private var actionBarDefault: View? = null
    /**
     * Its visibility doubles as the select-mode flag: the long-click handler reads it to avoid
     * entering select mode twice.
     */
    var actionBarSelected: View? = null
    private var selectStateIcon: ImageView? = null
    private var bottomEditView: View? = null
    private var selectCountText: TextView? = null
    private var settingIcon: ImageView? = null

    /**
     * Number of images from the last load, or 0 before any load. updateSelectionState compares
     * counts against it.
     */
    private var itemCount = 0
    /**
     * Refers to the very list the adapter's selection callback passed in, since the cast does not
     * copy it. Clearing it therefore empties that list object.
     */
    private var selectedImages: ArrayList<ImageInfo>? = null
    private var layoutManager: StaggeredGridLayoutManager? = null


    /**
     * All views must be looked up before the adapter and listeners are wired, because
     * exitSelectMode at the end touches every one of them.
     */
    override fun initViews() {
        recyclerView = rootView?.findViewById(R.id.recycler_view)
        bottomEditView = rootView?.findViewById(R.id.bottom_edit_view)
        val shareBtn: View? = bottomEditView?.findViewById(R.id.share_btn)
        shareBtn?.setOnClickListener(this)
        val deleteButton = bottomEditView?.findViewById<View>(R.id.delete_btn)
        deleteButton?.setOnClickListener(this)

        actionBarDefault = rootView?.findViewById(R.id.action_bar_default)
        actionBarSelected = rootView?.findViewById(R.id.action_bar_selected)
        rootView?.findViewById<View>(R.id.action_bar_select)?.setOnClickListener(this)
        actionBarSelected?.findViewById<View>(R.id.action_bar_select_close)?.setOnClickListener(this)
        selectStateIcon = actionBarSelected?.findViewById(R.id.action_bar_select_state)
        selectCountText = actionBarSelected?.findViewById(R.id.action_bar_select_count)

        settingIcon = actionBarDefault?.findViewById(R.id.action_bar_setting)
        settingIcon?.setOnClickListener(this)
        selectStateIcon?.setOnClickListener(this)

        adapter = ExpandableAdapter(0)
        layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        layoutManager?.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        recyclerView?.layoutManager = layoutManager
        recyclerView?.setEmptyView(rootView?.findViewById(R.id.empty))
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Recomputes which column each item sits in once scrolling changes state, because
                // gap handling is off and the grid would not otherwise rebalance.
                layoutManager?.invalidateSpanAssignments()
                super.onScrollStateChanged(recyclerView, newState)
            }
        })

        recyclerView?.addItemDecoration(GroupItemDecoration(
                mContext, object : GroupItemDecoration.GroupInfoCallback {
            override fun isGroupHeader(position: Int): Boolean {
                // Adapter rows without a parent are the day headers; image rows carry their header
                // as parent.
                return adapter?.getItemAt(position)?.parent == null
            }

            override fun getGroupTitle(position: Int): String {
                val data = adapter?.getItemAt(position)
                val title = data?.parent
                // Today's date is the fallback title, used when the row has no parent batch.
                var date = DateFormatter.formatDate(System.currentTimeMillis())
                val batch = title?.data
                // For example, a stored index of 2 becomes 2 × 86,400,000 = 172,800,000 ms, which
                // is the second day after the epoch in UTC.
                if (null != batch) {
                    // the group stores its local day index, converted here to milliseconds and
                    // formatted in UTC
                    date = DateFormatter.formatUtcDate((batch as ImageBatch).timestamp * 24L * 60L * 60L * 1000L)
                }
                return date
            }
        }))
        adapter?.setSelectionListener(object : ListCallback {
            override fun onItemsChanged(list: List<Any?>?) {
                if (list != null) {
                    // A null list leaves selectedImages as it was, but the count still drops to zero.
                    selectedImages = list as ArrayList<ImageInfo>
                }
                updateSelectionState(list?.size ?: 0)
            }

        })
        adapter?.setLongClickListener(object : PositionCallback {
            override fun onPosition(position: Int) {
                val data = adapter?.getItemAt(position)
                // Only image rows start select mode on a long press; header rows and presses
                // already in select mode are ignored.
                if (data?.parent != null && actionBarSelected?.visibility != View.VISIBLE) {
                    enterSelectMode()
                }
            }
        })

        recyclerView?.adapter = adapter
        exitSelectMode()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.action_bar_select -> {
                FirebaseAnalytics.getInstance(mContext).logEvent("Home_select_click", null)
                Statistics.dbLog(10008)
                enterSelectMode()
            }
            R.id.action_bar_select_close -> exitSelectMode()
            R.id.action_bar_select_state -> {
                FirebaseAnalytics.getInstance(mContext).logEvent("Home_select_all_click", null)
                // The button toggles. A full selection is cleared, and anything less becomes a
                // full one.
                if (adapter != null && adapter!!.isAllSelected()) {
                    adapter?.deselectAll()
                    updateSelectionState(0)
                } else {
                    adapter?.selectAll()
                    // Passing itemCount lands in the "all" branch of updateSelectionState, because
                    // itemCount lies outside 1..itemCount-1.
                    updateSelectionState(itemCount)
                }
            }
            R.id.share_btn -> {
                FirebaseAnalytics.getInstance(mContext).logEvent("Home_select_Send_click", null)
                // This parses as (selectedImages?.size ?: 0) == 0, so a null list counts as empty.
                if (selectedImages?.size ?: 0 == 0) {
                    Toast.makeText(mContext, mContext.resources.getString(R.string.file_manager_please_select_item), Toast.LENGTH_SHORT).show()
                } else {
                    val sharingFilePaths = ArrayList<File>()
                    val context = mContext
                    selectedImages?.forEach {
                        sharingFilePaths.add(File(it.path))
                    }
                    // A single file goes through the single-share path. The check inside is only a
                    // guard, since the earlier size test already ruled out an empty list.
                    if (sharingFilePaths.size < 2) {
                        if (sharingFilePaths.isNotEmpty())
                            IntentHelper.shareAfterScan(context, sharingFilePaths[0])
                        return@onClick
                    }
                    val scannedUris = ArrayList<Uri?>()

                    // The files are scanned first. The listener gets an empty URI list to fill
                    // plus its own copy of selectedImages, so later clearing of the field cannot
                    // change what it shares.
                    ImageSaver.scanFiles(context, sharingFilePaths,
                            IntentHelper.MultiShareListener(scannedUris, ArrayList<ImageInfo?>(selectedImages!!), context))


                }
            }
            R.id.delete_btn -> {
                // An empty or null selection shows a long toast and returns before the analytics
                // event is logged.
                if (selectedImages == null || selectedImages!!.isEmpty()) {
                    Toast.makeText(mContext, mContext.resources.getString(R.string.file_manager_please_select_item), Toast.LENGTH_LONG).show()
                    return
                }
                FirebaseAnalytics.getInstance(mContext).logEvent("Home_select_Delete_click", null)
                // Nothing is deleted here; the action is only passed on through
                // actionListener.
                actionListener?.invoke(3)
            }
            R.id.action_bar_setting -> {
                startActivity(Intent(mActivity, SettingsActivity::class.java))
            }
        }
    }

    private fun enterSelectMode() {
        // actionListener fires with 0 before the views switch and with 2 after they switch.
        actionListener?.invoke(0)
        actionBarSelected?.visibility = View.VISIBLE
        bottomEditView?.visibility = View.VISIBLE
        actionBarDefault?.visibility = View.GONE
        adapter?.selectable = true
        adapter?.notifyDataSetChanged()
        actionListener?.invoke(2)
    }

    fun exitSelectMode() {
        // Mirrors enterSelectMode: -1 fires before the views switch back and 1 fires after.
        actionListener?.invoke(-1)
        actionBarSelected?.visibility = View.GONE
        bottomEditView?.visibility = View.GONE
        actionBarDefault?.visibility = View.VISIBLE
        adapter?.selectable = false
        // The adapter's marks are cleared before the count is reset, so the redraw at the end
        // shows no checked items.
        adapter?.clearSelectionState()
        selectedImages?.clear()
        updateSelectionState(0)
        actionListener?.invoke(1)
        // Runs last so one redraw reflects both the non-selectable state and the cleared
        // selection.
        adapter?.notifyDataSetChanged()
    }

    @SuppressLint("SetTextI18n")
    private fun updateSelectionState(selectedCount: Int) {
        selectCountText?.text = "${mContext.resources.getString(R.string.selected) ?: "Selected"}($selectedCount)"
        // Zero or a negative count shows the "none" icon.
        if (selectedCount <= 0) {
            adapter?.setNoneSelected(true)
            selectStateIcon?.setImageResource(R.drawable.ic_select_none)
        } else {
            // For itemCount 10, counts 1 to 9 are partial and 10 or more are "all". With itemCount
            // 1 the range 1..0 is empty, so any positive count counts as all.
            val itemRange = 1..itemCount - 1
            if (itemRange.contains(selectedCount)) {
                adapter?.setNoneSelected(false)
                adapter?.setAllSelected(false)
                selectStateIcon?.setImageResource(R.drawable.ic_select_part)
            } else {
                selectStateIcon?.setImageResource(R.drawable.ic_select_all)
                adapter?.setAllSelected(true)
            }
        }
    }

    /**
     * May be called off the main thread. The work is posted to handler, and it is dropped if the
     * fragment is no longer added when it runs.
     */
    override fun onResult(groups: List<ImageBatch>?, images: List<ImageInfo>?) {
        handler?.post(object : Runnable {
            override fun run() {
                if (!isAdded) {
                    return
                }
                FirebaseAnalytics.getInstance(mContext).logEvent("Home_show", null)
                Statistics.statLog(10001)
                Statistics.dbLog(10007)
                // Each load resets the selection and count before the new data arrives, so stale
                // selections do not survive a reload.
                selectedImages?.clear()
                updateSelectionState(0)
                itemCount = 0
                // A null groups list leaves the adapter untouched. Non-null groups with null
                // images still rebuild the tree but leave itemCount at 0.
                if (null != groups) {
                    if (null != images) {
                        adapter?.setAllItems(images)
                        itemCount = images.size
                    }
                    // The header/child tree is built from the groups, with TitleItem as the header
                    // row type.
                    adapter?.setItems(TreeBuilder.buildItems(groups, TitleItem::class.java, null))
                    adapter?.notifyDataSetChanged()
                }
            }
        })
    }

    /**
     * The deletion runs as a DeleteTask on the background executor. Nothing runs when there is no
     * selection or no loader.
     */
    fun deleteSelectedImages() {
        if (selectedImages != null && !selectedImages!!.isEmpty()) {
            val loader = this.loader
            if (loader != null) {
                BackgroundExecutor.getExecutor().execute(ScreenshotLoader.DeleteTask(selectedImages!!, loader, mContext))
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Used only when permission was missing at startup; it starts the loader once the user grants
     * access.
     */
    inner class StoragePermissionCallback : PermissionRequestHandler() {
        override fun onGranted() {
            if (null == loader) {
                return
            }
            loader!!.start()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loader = ScreenshotLoader.instance
        // The callback is registered before any start call so the first result reaches onResult.
        loader?.registerCallback(this)
        if (!PermissionChecker2.hasPermission(mContext, "screenshot")) {
            PermissionChecker2.requestPermission(mContext, "screenshot", StoragePermissionCallback())
        } else {
            loader?.start()
        }
    }

    companion object
}
