/*
 * Wraps one OkHttp client for asynchronous and blocking requests, each described by a small
 * configuration object, and adds a file-based response cache. create must run first: until then
 * client is null, so call returns null, request does nothing and requestSynchronous returns null.
 * call turns a Request into an okhttp3 call and tags it with that Request, so CacheInterceptor can
 * write the computed key back into it and flag cache hits. When a CacheTime header is set and a
 * fresh file exists, the interceptor answers without the network. Callers store bodies through
 * Request.cache, which skips responses that came from the cache file.
 */
package com.prirara.moudle.statistics.http

import android.content.Context
import android.os.Environment
import com.prirara.moudle.statistics.log.LogUtils.INSTANCE as LogUtils
import java.io.File
import java.io.IOException
import java.net.URL
import java.net.URLEncoder
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer
import okio.ByteString

object Http {

    private var client: OkHttpClient? = null

    /**
     * Uses the external cache directory only when storage is mounted and the context reports one,
     * otherwise the internal cacheDir; either way responses go in an "http" subfolder. Calling
     * this again replaces the client.
     */
    fun create(context: Context) {

        var cacheDir: File? = null

        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
                && context.externalCacheDir != null) {

            cacheDir = File(context.externalCacheDir?.path + File.separator + "http")
        } else {

            cacheDir = File(context.cacheDir.path + File.separator + "http")
        }

        client = OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(CacheInterceptor())
                .cache(Cache(cacheDir, Long.MAX_VALUE))
                .build()
    }

    enum class Method {
        GET, POST, UPLOAD, JSON
    }

    class Request {

        var url: String? = null

        // 缓存key
        var key: String? = null

        var method = Method.GET

        var headers: Map<String, String>? = null

        var params: Map<String, String>? = null

        var jsonParams = "{}"

        var body: RequestBody? = null

        // 缓存时间
        var cacheTime = -1

        var isCache: Boolean = false

        var success: (Response?) -> Unit = { }

        var error: (Throwable?) -> Unit = { }

        /**
         * Writes the current time in milliseconds, then CRLF, then the body. Nothing is written
         * until the interceptor has set key, which it does only when cacheTime > 0. Nothing is
         * written when this response was served from the file, so a hit never refreshes its own
         * timestamp.
         */
        fun cache(body: String?) {

            if (body != null && key != null && !isCache) {

                val cacheDir = client?.cache()?.directory() ?: return

                cacheDir.mkdirs()

                val cacheFile = File(cacheDir.absolutePath + File.separator + key)

                // Same lock the interceptor takes while reading, so a half-written file is not
                // read.
                synchronized(Http::class.java) {
                    cacheFile.deleteOnExit()
                    cacheFile.writeText("${System.currentTimeMillis()}")
                    cacheFile.appendText("\r\n")
                    cacheFile.appendText(body)
                }
            }
        }

    }

    /**
     * success and error run on OkHttp's worker thread. An empty url instead makes call invoke
     * error on the caller's thread, and nothing is enqueued.
     */
    fun request(init: Request.() -> Unit) {

        val request = Request().apply { init(this) }

        LogUtils.d("request url=${request.url}")

        call(request)?.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                request.error.invoke(e)
            }

            override fun onResponse(call: Call, response: Response) {
                request.success.invoke(response)
            }
        })
    }

    /**
     * Blocks the calling thread. IOException from execute propagates to the caller; error is not
     * invoked for it.
     */
    fun requestSynchronous(init: Request.() -> Unit): Response? {

        val request = Request().apply { init(this) }

        LogUtils.d("request url=${request.url}")

        return call(request)?.execute()
    }

    private fun call(request: Request): Call? {

        val url = request.url

        if (url.isNullOrEmpty()) {
            request.error.invoke(NullPointerException("url is null"))
            return null
        }

        val requestBuilder = okhttp3.Request.Builder().apply {
            request.headers?.forEach { (key, value) -> addHeader(key, value) }
            // The interceptor adds this value to the stored timestamp, so it is in milliseconds.
            // For example, 60000 keeps a body for one minute.
            if (request.cacheTime > 0) addHeader("CacheTime", "${request.cacheTime}")
        }

        when (request.method) {
            Method.JSON -> {
                requestBuilder.url(url).post(FormBody.create(
                        MediaType.parse("application/json; charset=utf-8")
                        , request.jsonParams))
            }
            Method.POST -> {
                val params = FormBody.Builder()
                request.params?.forEach { (key, value) -> params.add(key, value) }
                requestBuilder.url(url).post(params.build())
            }
            Method.UPLOAD -> {
                request.body?.let { requestBuilder.url(url).post(it) }
            }
            else -> {
                // Any method other than JSON, POST and UPLOAD is sent as GET, with params moved
                // into the query string.
                requestBuilder.url(getFormatUrl(url, request.params)).get()
            }
        }

        // Tagging with the Request lets the interceptor reach it through request.tag().
        return client?.newCall(requestBuilder.tag(request).build())
    }

    private fun getFormatUrl(url: String, params: Map<String, String>?): String {

        try {
            if (params.isNullOrEmpty()) return url

            val httpUrl = URL(url)

            val builder = StringBuilder()

            builder.append(httpUrl.protocol).append("://").append(httpUrl.host)

            // URL.getPort is -1 when the url names no port, so the default port is left implicit.
            if (httpUrl.port > 0) builder.append(":").append(httpUrl.port)

            if (httpUrl.path != null) {

                if (httpUrl.path.indexOf("/") == 0) {
                    builder.append(httpUrl.path)
                } else {
                    builder.append("/").append(httpUrl.path)
                }
            }

            var isFirst = true

            if (!httpUrl.query.isNullOrEmpty()) {
                isFirst = false
                builder.append("?").append(httpUrl.query)
            }

            params.forEach { (key, value) ->
                if (value.trim().isNotEmpty()) {

                    if (isFirst) {
                        isFirst = false
                        builder.append("?")
                    } else {
                        builder.append("&")
                    }
                    builder.append(encode(key)).append("=").append(encode(value))
                }
            }

            return builder.toString()

        } catch (e: Exception) {
            e.printStackTrace()
            return url
        }

    }

    /**
     * URLEncoder uses form encoding, so a space becomes "+".
     */
    private fun encode(text: String): String =
            try {
                URLEncoder.encode(text, "UTF-8")
            } catch (e: Exception) {
                e.printStackTrace()
                text
            }

    private class CacheInterceptor : Interceptor {

        /**
         * Builds the key from the URL plus, for POST, the body text, so different bodies to one
         * endpoint get separate files. The MD5 hex of that key becomes the file name.
         */
        override fun intercept(chain: Interceptor.Chain): okhttp3.Response {

            val request = chain.request()

            // 获取缓存时间
            val cacheTime: Long? = request.header("CacheTime")?.toLong()

            if (cacheTime != null && cacheTime > 0) {

                var key = request.url().toString()

                if (request.method().toLowerCase() == "post") {

                    val requestBody = request.body()

                    if (requestBody != null) {

                        val buffer = Buffer()

                        requestBody.writeTo(buffer)

                        key += buffer.readString(Charset.forName("UTF-8"))
                    }
                }

                // md5加密请求URL的key
                key = ByteString.encodeUtf8(key).md5().hex()

                (request.tag() as? Request)?.key = key

                val cacheDir = client?.cache()?.directory() ?: return chain.proceed(request)

                cacheDir.mkdirs()

                val cacheFile = File(cacheDir.absolutePath + File.separator + key)

                // Read under the writers' lock, so a body being written is never served.
                if (cacheFile.exists()) synchronized(Http::class.java) {

                    // 读取文本并且转换为列表
                    cacheFile.readLines(Charset.forName("UTF-8")).run {

                        // Fresh only while timestamp + cacheTime exceeds now. For example, a file
                        // written at 1000 with cacheTime 500 is served until the clock reaches
                        // 1500.
                        if (isNotEmpty() && get(0).toLong() + cacheTime > System.currentTimeMillis()) {

                            //真正的body
                            var responseBody = ""

                            // The body's lines are joined again with the line breaks between them.
                            for (i in 1 until size) {
                                responseBody += if (i > 1) "\n" + get(i) else get(i)
                            }

                            (request.tag() as? Request)?.isCache = true
                            return buildCachedResponse(request, responseBody)
                        }
                    }
                }

            }

            // Reached when there is no CacheTime, no file, or a stale file; the key has still been
            // set, so cache() can store the fresh body.
            return chain.proceed(request)
        }

        private fun buildCachedResponse(request: okhttp3.Request, responseBody: String): okhttp3.Response {

            // A synthetic 200 response whose type is always text/html, regardless of the original
            // response's content type.
            return okhttp3.Response.Builder().removeHeader("Pragma")
                    .body(okhttp3.ResponseBody.create(okhttp3.MediaType.parse("text/html; charset=utf-8"),
                            responseBody))
                    .request(request)
                    .protocol(Protocol.HTTP_1_1)
                    .code(200)
                    .message("")
                    .build()
        }

    }


}
