/*
 * Sends statistics to the server through three upload paths: a registration call, a stat report,
 * and a batch of stored logs. Each payload is zipped, encrypted with the shared key and
 * Base64-encoded. The first two paths put the payload, URL-encoded, in a parae query parameter,
 * while the log path sends it as an upload body. Stored data is deleted, or the registration flag
 * set, only in a success callback. Callers get the single instance through getInstance, and each
 * path reads the context from StatisticsSDK and sends nothing when it is null.
 */
package com.prirara.moudle.statistics.repository

import android.annotation.SuppressLint
import android.content.Context
import com.prirara.module.router2.provider.HostProvider.INSTANCE as HostProvider
import com.prirara.module.router2.provider.SharedProvider.INSTANCE as SharedProvider
import com.prirara.moudle.statistics.Statistics
import com.prirara.moudle.statistics.StatisticsSDK
import com.prirara.moudle.statistics.http.Config
import com.prirara.moudle.statistics.http.Http
import com.prirara.moudle.statistics.log.LogUtils.INSTANCE as LogUtils
import com.prirara.moudle.statistics.model.LogBean
import com.prirara.moudle.statistics.sp.SPConstantKt
import com.prirara.moudle.statistics.utils.Base64Utils.INSTANCE as Base64Utils
import com.prirara.moudle.statistics.utils.EncryptUtils
import com.prirara.moudle.statistics.utils.Utils
import java.net.URLEncoder
import java.util.Locale
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

class ReportManager {
    // key shared with the statistics server
    private val encryptionKey = "CHANGEME"

    /**
     * Registers the app with the server and, once the server answers, records registration in
     * shared preferences.
     */
    fun registerProject() {
        val context = StatisticsSDK.getInstance().context
        if (context != null) {
            val registerRequestParams = Config.getRegisterRequestParams(context)
            val encoded: String
            try {
                // Steps run innermost first: zip, encrypt, Base64, then URL-encode, which keeps
                // characters such as + / = in the Base64 text from breaking the query string.
                encoded = URLEncoder.encode(
                    Utils.encodeBase64(
                        Utils.urlEncrypt(
                            Utils.zip(registerRequestParams.toByteArray()),
                            encryptionKey
                        )
                    )
                )
                LogUtils.d("encoded:$encoded")
            } catch (e: java.lang.Exception) {
                LogUtils.e(e.message ?: "error")
                // Any encoding failure ends the call before a request is built, so the
                // registration flag is not written.
                return
            }
            // ver is the fixed string 1.0.1 and uiver is the product version from HostProvider.
            @SuppressLint("StringFormatMatches") val url = String.format(
                Locale.US, "%s?ver=%s&uiver=%s&parae=%s",
                HostProvider.getStatRegisterHost(context),
                "1.0.1",
                HostProvider.getProductVersion(context),
                encoded
            )
            LogUtils.i("[reg] url: $url")
            Http.request {
                this.url = url
                this.success = {
                    LogUtils.d("reg response body =" + it?.body()?.string())
                    SharedProvider.setBoolean(context, SPConstantKt.SP_KEY_REG, true)
                }
                this.error = {
                    LogUtils.d("reg error body =" + it?.message)
                }
            }
        }
    }

    fun reportStat() {
        val context = StatisticsSDK.getInstance().context
        if (context != null) {
            // The parameters arrive through a callback, so encoding and sending happen inside it
            // rather than right after this call.
            Config.getReportRequestParams(context) {
                val encoded = URLEncoder.encode(
                    Utils.encodeBase64(
                        Utils.urlEncrypt(
                            Utils.zip(it.toByteArray()),
                            encryptionKey
                        )
                    )
                );
                LogUtils.d("encoded:$encoded")
                @SuppressLint("StringFormatMatches") val url = String.format(
                    Locale.US, "%s?ver=%s&uiver=%s&parae=%s",
                    HostProvider.getStatRegisterHost(context),
                    "1.0.1",
                    HostProvider.getProductVersion(context),
                    encoded
                )
                LogUtils.i("[reg] url: $url")
                Http.request {
                    this.url = url
                    this.success = {
                        LogUtils.d("reg response body =" + it?.body()?.string())
                        Statistics.deleteStat()
                    }
                    this.error = {
                        LogUtils.d("reg error body =" + it?.message)
                    }
                }
            }
        }
    }

    /**
     * 开始上报，把所有的json数据转成字符串，压缩加密后上传
     */
    fun reportDBLogsByVersion(version: String, context: Context): Boolean {
        // An exception thrown while building the URL or the logs is printed and does not reach the
        // caller.
        try {
            val url = getUrl(version)
            if (url != null && url.isNotEmpty()) {
                // The block runs only when buildLogs produced a non-empty JSON object; logList
                // holds the entries that went into it.
                buildLogs(context, version) { json, logList ->
                    LogUtils.d("[report] db logs=   $json")
                    if (json.isNotEmpty()) {
                        val jsonBytes = json.toByteArray()
                        // This path uses desEncrypt and Base64Utils and skips URL encoding,
                        // because the payload goes in the body, not the URL.
                        val encrypted = EncryptUtils.desEncrypt(Utils.zip(jsonBytes), encryptionKey)
                        val encoded = Base64Utils.encodeBase64(encrypted)
                        val bodyBytes = encoded.toByteArray()
                        LogUtils.i("[reg] url: $url")
                        Http.request {
                            this.url = url
                            this.method = Http.Method.UPLOAD
                            // The body is Base64 text sent under the form-urlencoded media type.
                            this.body = RequestBody.create(
                                MediaType.parse("application/x-www-form-urlencoded"),
                                bodyBytes
                            )
                            this.success = {
                                val body = it?.body()
                                LogUtils.d("reg response body =" + body?.string())
                                SharedProvider.setBoolean(context, SPConstantKt.SP_KEY_REG, true)
                                Statistics.deleteLogs(logList)
                            }
                            this.error = {
                                LogUtils.d("reg error body =" + it?.message)
                            }
                        }

                    }
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return false
    }


    /**
     * Builds the log upload URL. For example, host h, package a.b and version 2 give
     * h?pkg=a.b&ver=2&uiver= followed by the product version. None of the values are URL-encoded,
     * and the method returns null when the SDK has no context.
     */
    private fun getUrl(version: String): String? {
        val context = StatisticsSDK.getInstance().context
        if (context != null) {
            @SuppressLint("StringFormatMatches") val url = String.format(
                Locale.US, "%s?pkg=%s&ver=%s&uiver=%s",
                HostProvider.getStatReportHost(context),
                context.packageName,
                version,
                HostProvider.getProductVersion(context)
            )
            return url
        }
        return null
    }

    /**
     * Device info and app info are written into baseJsonBody before it is passed to
     * buildActionInfo. buildActionInfo then supplies the final JSON and the log list to the
     * callback.
     */
    private fun buildLogs(context: Context, version: String, operate: (String, List<LogBean>) -> Unit) {
        val baseJsonBody = JSONObject()
        Config.buildDevInfo(context, baseJsonBody)
        Config.buildAppInfo(context, version, baseJsonBody)
        Config.buildActionInfo(context, version, baseJsonBody) { jsonBody, logList ->
            if (jsonBody.length() > 0) {
                operate(jsonBody.toString(), logList)
            }
        }
    }

    companion object {
        /**
         * Volatile makes an instance written by one thread visible to the others on the fast path.
         */
        @Volatile
        private var instance: ReportManager? = null

        fun getInstance(): ReportManager {
            return instance ?: synchronized(this) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance.
                instance ?: ReportManager().also { instance = it }
            }
        }
    }
}
