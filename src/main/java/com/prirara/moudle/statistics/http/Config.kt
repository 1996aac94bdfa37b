package com.prirara.moudle.statistics.http

import android.content.Context
import android.os.Build
import com.prirara.module.router2.provider.AdProvider
import com.prirara.module.router2.provider.HostProvider
import com.prirara.moudle.statistics.Statistics
import com.prirara.moudle.statistics.model.LogBean
import com.prirara.moudle.statistics.utils.AppUtils
import com.prirara.moudle.statistics.utils.DeviceInfo
import com.prirara.moudle.statistics.utils.LanguageUtils
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

/**
 * Builds what the statistics server receives: the register and stat parameters (JSON text that
 * ReportManager zips and encrypts into the URL) and the JSON body of the action report.
 */
object Config {

    /**
     * Device and app info, with the app's own version ("name.code", as the rows store it).
     */
    fun getRegisterRequestParams(context: Context): String {
        val json = JSONObject()
        buildDevInfo(context, json)
        buildAppInfo(context, "${AppUtils.INSTANCE.getVersionName(context)}.${AppUtils.INSTANCE.getVersionCode(context)}", json)
        return json.toString()
    }

    /**
     * The register parameters plus "stat": the count of each statLog sid. operate runs on the
     * query's thread.
     */
    fun getReportRequestParams(context: Context, operate: (String) -> Unit) {
        Statistics.queryStat { counts ->
            val json = JSONObject(getRegisterRequestParams(context))
            json.put("stat", JSONObject(counts))
            operate(json.toString())
        }
    }

    fun buildDevInfo(context: Context, json: JSONObject) {
        json.put("uid", AdProvider.INSTANCE.getUniqueId(context))
        json.put("gaid", AdProvider.INSTANCE.getGaid(context))
        json.put("cid", AdProvider.INSTANCE.getCid(context))
        json.put("subcid", AdProvider.INSTANCE.getSubCid(context))
        json.put("model", Build.MODEL)
        json.put("os", Build.VERSION.SDK_INT)
        json.put("lang", Locale.getDefault().language)
        json.put("country", LanguageUtils.getCountry(context))
        json.put("mcc", DeviceInfo.getMcc(context))
        json.put("operator", DeviceInfo.getSimOperator(context))
    }

    fun buildAppInfo(context: Context, version: String, json: JSONObject) {
        json.put("pkg", context.packageName)
        json.put("ver", version)
        json.put("uiver", HostProvider.INSTANCE.getProductVersion(context))
        json.put("install", AppUtils.INSTANCE.getFirstInstallTime(context, context.packageName))
        json.put("update", AppUtils.INSTANCE.getLastUpdateTime(context, context.packageName))
    }

    /**
     * Adds "actions", one object per dbLog row of version (sid, ts and its non-empty r0..r19),
     * then hands the JSON and those rows to operate on the main thread.
     */
    fun buildActionInfo(context: Context, version: String, json: JSONObject, operate: (JSONObject, List<LogBean>) -> Unit) {
        Statistics.queryByVersion(version) { logList ->
            val actions = JSONArray()
            logList.forEach { bean ->
                val action = JSONObject().put("sid", bean.sid).put("ts", bean.timestamp)
                arrayOf(bean.r0, bean.r1, bean.r2, bean.r3, bean.r4, bean.r5, bean.r6, bean.r7, bean.r8, bean.r9, bean.r10,
                        bean.r11, bean.r12, bean.r13, bean.r14, bean.r15, bean.r16, bean.r17, bean.r18, bean.r19)
                        .forEachIndexed { i, value -> if (value.isNotEmpty()) action.put("r$i", value) }
                actions.put(action)
            }
            json.put("actions", actions)
            operate(json, logList)
        }
    }
}
