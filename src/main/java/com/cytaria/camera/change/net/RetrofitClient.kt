/*
 * Builds a Retrofit service for one host type: the lazy service calls getService, which makes a
 * new OkHttp client and a Gson-converting Retrofit on the base URL from getHost(hostType). Each
 * client chains CommonInterceptor, OkHttp's basic logging and mLoggingInterceptor, in that order.
 * The header map is computed when the client is built, so its reqtime value is fixed at that
 * moment.
 */
package com.cytaria.camera.change.net

import android.annotation.SuppressLint
import com.cytaria.camera.change.util.AppUtils
import com.cytaria.camera.change.util.DeviceUtils
import com.cytaria.camera.change.util.MmkvUtil
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.IOException
import java.util.HashMap
import java.util.concurrent.TimeUnit

/**
 * Api网络请求客户端
 */
class RetrofitClient(hostType: Int) {
    /**
     * Built on first read and reused after that; each RetrofitClient instance builds its own.
     */
    val service: ApiService by lazy {
        getService(
            ApiService::class.java,
            hostType
        )
    }

    companion object {
        const val TIME_OUT = 20 //超时时间
    }

    /**
     * Reads the whole response body into a string, then returns a copy of the response whose body
     * is rebuilt from that string with the original content type. A null body stays null.
     */
    @SuppressLint("BinaryOperationInTimber")
     val mLoggingInterceptor = object : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()

            //这个chain里面包含了request和response，所以你要什么都可以从这里拿
            val t1 = System.nanoTime() //请求发起的时间


            val response = chain.proceed(request)

            val t2 = System.nanoTime() //收到响应的时间


            //这里不能直接使用response.body().string()的方式输出日志
            //因为response.body().string()之后，response中的流会被关闭，程序会报错，我们需要创建出
            //一个新的response给应用层处理


            val responseBody: ResponseBody? = response.body
            val contentType = responseBody?.contentType()
            // string() consumes and closes the original body, so the response has to be rebuilt
            // before it is returned.
            val content = response.body?.string()
            return response.newBuilder()
                .body(
                    if (content != null) content.toResponseBody(contentType) else null
                )
                .build()
        }
    }



    private fun getClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        val logging = HttpLoggingInterceptor()
        logging.level = HttpLoggingInterceptor.Level.BASIC
        // Interceptors run in the order they are added, so the loggers see the request as
        // CommonInterceptor passes it on.
        builder.addInterceptor(CommonInterceptor(getCommonHeadParams()))
        builder.addInterceptor(logging)
        builder.addInterceptor(mLoggingInterceptor)
        builder.connectTimeout(10, TimeUnit.SECONDS)
        builder.readTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
        builder.writeTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)


        return builder.build()
    }
    /**
     * 公共HeadParams
     */
    fun getCommonHeadParams(): Map<String, Any> {

        val header: MutableMap<String, Any> = HashMap()
        val reqBrand = DeviceUtils.getManufacturer().lowercase()
        val reqTime = System.currentTimeMillis()
        val appvers = AppUtils.getAppVersionName()
        // Removes the dots and parses the rest, so "1.2.3" becomes 123; any other non-digit
        // character makes toInt throw.
        val appver = appvers.replace(".", "").toInt()
        val reqimei: String = ""
        // Falls back to an empty string when nothing is stored under the key.
        val channel=MmkvUtil.getString("dst_chl")?:""

        header["brand"] = reqBrand
        header["reqtime"] = reqTime
        header["reqAppSource"] = "qbxjC"
        header["appver"] = appver
        header["reqimei"] = reqimei
        header["channel"] = channel
        return header
    }

    /**
     * 获取对应的Service
     *
     * @param service    Service 的 class
     * @param hostType   host类型
     * @param <T>        具体的Service 类型
     * @return           Service
     */
    fun <T> getService(service: Class<T>, hostType: Int): T {
        val builder = Retrofit.Builder()
        builder.client(getClient())
        builder.addConverterFactory(GsonConverterFactory.create())
        builder.baseUrl(getHost(hostType))
        return builder.build().create(service)
    }

}
