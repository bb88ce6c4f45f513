package com.valnevex.weather.http.base

import okhttp3.Interceptor
import okhttp3.Response

/**
 * First in the OkHttp chain; sends each request on as it is.
 */
class RequestInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(chain.request())
    }
}
