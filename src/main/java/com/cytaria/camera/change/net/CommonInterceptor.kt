package com.cytaria.camera.change.net

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the common head params (brand, reqtime, appver, channel...) to every request as headers.
 */
class CommonInterceptor(private val headParams: Map<String, Any>) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        for ((key, value) in headParams) {
            builder.header(key, value.toString())
        }
        return chain.proceed(builder.build())
    }
}
