/*
 * Collects statistics events as LogBean records and passes them to a blocking deque. It also runs
 * queries, deletes and reports over the stored logs through one lazily created singleton.
 * Companion calls forward to private instance methods. statLog and dbLog build a bean stamped with
 * the time and app version, fill its r fields, tag r4 with kind 1 or 2, and add it to the deque.
 * Log deletes and stat queries run one at a time on a single background thread, while repository
 * LiveData is observed with the object itself as a lifecycle owner held in STARTED.
 */
package com.prirara.moudle.statistics

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LifecycleRegistry
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.content.Context
import android.database.Cursor

import com.prirara.moudle.statistics.deque.StatisticsBlockingDeque
import com.prirara.moudle.statistics.log.LogUtils.INSTANCE as LogUtils
import com.prirara.moudle.statistics.model.LogBean
import com.prirara.moudle.statistics.repository.LogRepository
import com.prirara.moudle.statistics.repository.ReportManager
import com.prirara.moudle.statistics.utils.AppUtils.INSTANCE as AppUtils

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Serves as its own LifecycleOwner so repository LiveData can be observed without an Activity or
 * Fragment.
 */
class Statistics : LifecycleOwner {
    override fun getLifecycle(): Lifecycle = mLifecycleRegistry

    private val mLifecycleRegistry: LifecycleRegistry
    private var queryVersionObserver: Observer<List<String>>? = null
    private var queryLogObserver: Observer<List<LogBean>>? = null
    private var queryByVersionObserver: Observer<List<LogBean>>? = null
    /**
     * Read once from the SDK at construction; when it is null, every built LogBean is discarded
     * without error.
     */
    private val mStatisticsDeque: StatisticsBlockingDeque? = StatisticsSDK.instance.getStatisticsDeque()
    /**
     * Captured at construction for createLogBean, deleteLogs and deleteStat, whereas queryStat,
     * reportActions and queryLogs fetch the context from the SDK again on each call.
     */
    private val mContext = StatisticsSDK.instance.getContext()
    /**
     * Runs deleteLogs and queryStat tasks one at a time in submission order, so those tasks never
     * overlap.
     */
    private val singleThreadExecutor: ExecutorService = Executors.newSingleThreadExecutor()


    companion object {
        // SYNCHRONIZED lazy builds a single instance even when first touched from several threads,
        // and that construction reads the SDK's deque and context at that moment.
        val instance: Statistics by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { Statistics() }

        fun statLog(func: Int) {
            LogUtils.d("statLog:$func")
            return instance.statLog(func)
        }

        fun dbLog(func: Int) {
            return instance.dbLog(func)
        }

        // values arrives as one IntArray, which the instance overload receives as a single-element
        // vararg of arrays.
        fun dbLog(func: Int, vararg values: Int) {
            return instance.dbLog(func, values)
        }

        fun dbLog(func: Int, vararg values: Long) {
            return instance.dbLog(func, values)
        }

        // The number becomes its decimal string, so dbLog(7, "a") stores sid "7" with r0 "a".
        fun dbLog(func: Int, vararg values: String) {
            return instance.dbLog(func.toString(), *values)
        }

        fun registerProject() {
            return instance.registerProject()
        }

        fun reportStat() {
            return instance.reportStat()
        }

        fun reportActions() {
            return instance.reportActions()
        }

        internal fun queryByVersion(version: String, operate: (List<LogBean>) -> Unit) {
            return instance.queryByVersion(version, operate)
        }

        internal fun deleteLogs(logList: List<LogBean>) {
            return instance.deleteLogs(logList)
        }

        internal fun deleteStat() {
            return instance.deleteStat()
        }

        internal fun queryStat(operate: (Map<String, Int>) -> Unit) {
            return instance.queryStat(operate)
        }
    }

    init {
        mLifecycleRegistry = LifecycleRegistry(this)
        // In STARTED, LiveData observers registered below are active and receive values; no other
        // state is ever marked here, so observers are not removed by a lifecycle change.
        mLifecycleRegistry.markState(Lifecycle.State.STARTED)
    }


    private fun deleteLogs(logList: List<LogBean>) {
        singleThreadExecutor.execute {
            val context = mContext
            if (context != null) {
                LogRepository.getInstance(context).deleteLogs(logList)
            }
        }
    }

    /**
     * Unlike deleteLogs, the repository delete runs on the calling thread, and only the returned
     * count is logged.
     */
    private fun deleteStat() {
        val context = mContext
        if (context != null) {
            val deleteCount = LogRepository.getInstance(context).deleteStat()
            LogUtils.d("deleteCount=$deleteCount")
        }
    }

    private fun registerProject() {
        ReportManager.getInstance().registerProject()
    }

    /*
    * 数据库 统计
    * */
    private fun dbLog(func: Int) {
        // Goes through the String overload, so the bean gets sid equal to the number, kind 2 and
        // no values.
        dbLog(func.toString())
    }

    /**
     * valueArrays holds arrays, not numbers. The companion passes one IntArray, so the check always
     * passes from there, and an empty array logs func with no values. Example: dbLog(7, 3, 4)
     * stores func "7", r0 "3", r1 "4".
     */
    private fun dbLog(func: Int, vararg valueArrays: IntArray) {
        if (valueArrays.isNotEmpty()) {
            val strings = mutableListOf<String>()
            valueArrays.forEach { array ->
                array.forEach {
                    strings.add(it.toString())
                }
            }
            dbLog(func.toString(), *strings.toTypedArray())
        }
    }

    private fun dbLog(func: Int, vararg valueArrays: LongArray) {
        if (valueArrays.isNotEmpty()) {
            val strings = mutableListOf<String>()
            valueArrays.forEach { array ->
                array.forEach {
                    strings.add(it.toString())
                }
            }
            dbLog(func.toString(), *strings.toTypedArray())
        }
    }

    /**
     * Every database log from the companion ends here and is tagged with kind 2.
     */
    private fun dbLog(func: String, vararg values: String) {
        LogUtils.d("dbLog func=$func values=${values.contentToString()}")
        dbLog(func, values, 2)
    }

    /**
     * Copies values into r0..r19 in order, e.g. values ["3", "4"] fill r0 = "3" and r1 = "4".
     * Index 4 has no branch because r4 is always overwritten below with kind, so a fifth value is
     * dropped, and values past index 19 are ignored.
     */
    private fun dbLog(func: String, values: Array<out String>, kind: Int) {
        val bean = createLogBean(func)
        var index = 0
        for (value in values) {
            when (index++) {
                0 -> bean.r0 = value
                1 -> bean.r1 = value
                2 -> bean.r2 = value
                3 -> bean.r3 = value
                5 -> bean.r5 = value
                6 -> bean.r6 = value
                7 -> bean.r7 = value
                8 -> bean.r8 = value
                9 -> bean.r9 = value
                10 -> bean.r10 = value
                11 -> bean.r11 = value
                12 -> bean.r12 = value
                13 -> bean.r13 = value
                14 -> bean.r14 = value
                15 -> bean.r15 = value
                16 -> bean.r16 = value
                17 -> bean.r17 = value
                18 -> bean.r18 = value
                19 -> bean.r19 = value
            }
        }
        bean.r4 = kind.toString()
        mStatisticsDeque?.addLog(bean)
    }

    /**
     * stats日志
     */
    private fun statLog(func: Int) {
        // Uses kind 1 and a sid prefixed with "func", e.g. statLog(7) stores sid "func7" with no
        // values and r4 = "1".
        dbLog("func$func", emptyArray(), 1)
    }

    /**
     * pkgVersion joins version name and code with a dot, e.g. name "1.2" and code 5 give "1.2.5";
     * timestamp is wall-clock milliseconds at creation.
     */
    private fun createLogBean(func: String): LogBean = LogBean(
            sid = func,
            timestamp = System.currentTimeMillis(),
            pkgVersion = "${AppUtils.getVersionName(mContext)}.${AppUtils.getVersionCode(mContext)}")

    private fun reportStat() {
        // Any Exception from the report is caught and logged with its message or "error", so
        // callers never see it.
        try {
            ReportManager.getInstance().reportStat()
        } catch (e: Exception) {
            LogUtils.e(e.message ?: "error")
        }
    }

    private fun queryStat(operate: (Map<String, Int>) -> Unit) {
        // The work runs on the background thread, so operate is invoked there too, not on the
        // caller's thread.
        singleThreadExecutor.execute {
            val itemValueMap = HashMap<String, Int>()
            val context = StatisticsSDK.instance.getContext()
            // With no context the task ends without calling operate.
            if (context != null) {
                val cursor: Cursor? = LogRepository.getInstance(context).queryStatFunc()
                try {
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            // Column 0 is the key and column 1 the count; a repeated key keeps the
                            // value from the later row.
                            val key = cursor.getString(0)
                            val value = cursor.getInt(1)
                            itemValueMap.put(key, value)
                        } while (cursor.moveToNext())
                    } else {
                        LogUtils.d("result=null")
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                } finally {
                    cursor?.close()
                    // Called in finally, so operate receives whatever rows were read even if
                    // reading threw, and an empty map when the cursor was null or had no rows.
                    operate(itemValueMap)
                }
            }
        }
    }

    private fun reportActions() {
        // Queries the stored package versions and, when the list arrives, reports the database
        // logs for each version.
        StatisticsSDK.instance.getContext()?.let { context ->
            val queryVersionLog = LogRepository.getInstance(context).queryPkgVersion()
            queryVersionObserver = queryVersionObserver(context, queryVersionLog)?.also {
                queryVersionLog?.observe(this, it)
            }

        }
    }

    private fun queryVersionObserver(context: Context, queryVersionLog: LiveData<List<String>>?): Observer<List<String>>? {
        return object : Observer<List<String>> {
            override fun onChanged(logList: List<String>?) {
                // Removes the observer held in the field so later changes to the version list do
                // not trigger repeated reports.
                queryVersionObserver?.let {
                    queryVersionLog?.removeObserver(it)
                }

                logList?.forEach { log ->
                    LogUtils.d("log $log")
                    // One report call per version string, in list order.
                    ReportManager.getInstance().reportDBLogsByVersion(log, context)
                }
            }
        }
    }

    private fun queryLogs() {
        StatisticsSDK.instance.getContext()?.let { context ->
            val queryLogs = LogRepository.getInstance(context).queryLogs()
            queryLogObserver = queryLogObserver(queryLogs)?.also {
                queryLogs?.observe(this, it)
            }
        }
    }

    /**
     * 根据版本号查询
     */
    private fun queryByVersion(version: String, operate: (List<LogBean>) -> Unit) {
        // With no context nothing is observed and operate is never called.
        StatisticsSDK.instance.getContext()?.let { context ->
            val queryLogs = LogRepository.getInstance(context).queryByVersion(version)
            // Each observer removes itself from its own LiveData on its first result.
            queryByVersionObserver = queryByVersionObserver(queryLogs, operate)
                    ?.also {
                        queryLogs?.observe(this, it)
                    }
        }
    }


    private fun queryByVersionObserver(logListLiveData: LiveData<List<LogBean>>?, operate: (List<LogBean>) -> Unit): Observer<List<LogBean>>? {
        return object : Observer<List<LogBean>> {
            override fun onChanged(logList: List<LogBean>?) {
                // Removes itself through this, so only the first delivered list reaches operate.
                logListLiveData?.removeObserver(this)

                logList?.apply {
                    forEach { logBean ->
                        LogUtils.d("log ${logBean.id}  ${logBean.sid} ${logBean.pkgVersion}")
                    }
                }
                // A null list is skipped and operate is not called for it.
                logList?.let { list ->
                    operate(list)
                }
            }
        }
    }

    /**
     * Only logs each bean's id, sid and version, and on delivery removes the observer stored in
     * queryLogObserver.
     */
    private fun queryLogObserver(queryLogs: LiveData<List<LogBean>>?): Observer<List<LogBean>>? {
        return object : Observer<List<LogBean>> {
            override fun onChanged(logList: List<LogBean>?) {
                queryLogObserver?.let {
                    queryLogs?.removeObserver(it)
                }
                logList?.apply {
                    forEach { logBean ->
                        LogUtils.d("log ${logBean.id}  ${logBean.sid} ${logBean.pkgVersion}")
                    }
                }
            }
        }
    }


}
