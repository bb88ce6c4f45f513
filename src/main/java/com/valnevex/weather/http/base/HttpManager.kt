/*
 * Builds Retrofit clients over OkHttp and wraps the CallService endpoints in callback-style calls.
 * Each request method launches a coroutine on GlobalScope with Dispatchers.IO, though
 * onAppActivation first checks a preference. The coroutine runs the Retrofit call synchronously
 * with execute(), then switches to Dispatchers.Main to hand the callback either the response data
 * or null (false for activation). A response counts as a success only when its parsed body has
 * code 0; a missing body, another code or an exception yields the failure value. Both Retrofit
 * instances get their client from getOkHttpClient, with the same interceptors and 10-second
 * timeouts.
 */
package com.valnevex.weather.http.base

import android.util.Log

import app.framework.core.BaseApplication
import app.weather.core.config.AppConfig

import com.hair.lightning.BuildConfig
import com.ihsanbal.logging.Level
import com.ihsanbal.logging.LoggingInterceptor
import com.valnevex.weather.http.entity.normal.ActivationBean
import com.valnevex.weather.http.entity.weather.WeatheBean
import com.valnevex.weather.http.entity.weather.city.CityBean
import com.valnevex.weather.http.entity.weather.city.CityTopBean

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 网络请求类
 */
object HttpManager {
    /**
     * Used as the log tag and as the request and response tag of the logging interceptor.
     */
    const val TAG: String = "HttpManager"

    //应用的请求路径
    private const val ADMIN_RELEASE: String = "api.example"

    //应用内部的测试请求路径
    private const val ADMIN_PRE_RELEASE: String = "staging-api.example"

    //应用内部的测试请求路径
    private const val ADMIN_DEBUG: String = "dev-api.example"

    //信息追踪请求路径
    private val TRACK_ADMIN: String = "stats.example"

    /**
     * Every CallService request goes to this release host, unless the system property app.api.url
     * names another server.
     */
    private val DOMAIN: String = ADMIN_RELEASE

    //构造请求
    private val retrofit =
        Retrofit.Builder().client(getOkHttpClient())
            .baseUrl(System.getProperty("app.api.url") ?: "https://${DOMAIN}/")
            .addConverterFactory(
                GsonConverterFactory.create()
            ).build()

    //构造信息追踪的请求
    private val trackRetrofit =
        Retrofit.Builder().client(getOkHttpClient())
            .baseUrl("https://${TRACK_ADMIN}/")
            .addConverterFactory(
                GsonConverterFactory.create()
            ).build()

    //OkHttp实例
    private fun getOkHttpClient(): OkHttpClient {
        val logInterceptor = LoggingInterceptor.Builder()
            .setLevel(Level.NONE)
            .log(Log.INFO)
            .request(TAG)
            .response(TAG)
            .build()

        val builder: OkHttpClient.Builder = OkHttpClient.Builder()
        // OkHttp runs application interceptors in the order they are added. RequestInterceptor
        // therefore sees each request first, and the logger sees it after RequestInterceptor has
        // handled it.
        builder.addInterceptor(
            RequestInterceptor()
        )
        //添加log拦截器
        builder.addInterceptor(logInterceptor)

        // A connect, read or write that exceeds 10 seconds throws, and each caller's catch turns
        // that into its failure callback.
        builder.connectTimeout(10, TimeUnit.SECONDS)
        builder.readTimeout(10, TimeUnit.SECONDS)
        builder.writeTimeout(10, TimeUnit.SECONDS)
        return builder.build()
    }

    /**
     * Built on retrofit, so every CallService call, the activation post included, uses the
     * DOMAIN-based URL rather than the tracking host.
     */
    val callService: CallService =
        retrofit.create(CallService::class.java)

    /**
     * 获取定位
     */
    fun getLocation(action: (CityBean?) -> Unit) {
        // Returns at once; the result arrives later on the main thread through action.
        GlobalScope.launch(Dispatchers.IO) {
            getLocationCoroutine(action)
        }


    }

    private suspend fun getLocationCoroutine(action: (CityBean?) -> Unit) {
        try {
            // execute() blocks this IO thread until a response arrives or an exception is thrown.
            val call = callService
                .getWeatherLocation()
                .execute()
            if (BuildConfig.DEBUG) {
                Log.d(TAG, "weatherInfoCoroutine: url:${call.raw().request.url}")
            }
            val body = call.body()
            val time = System.currentTimeMillis()
            // body is null for a non-2xx status, which makes the comparison false and sends the
            // call to the else branch. errorBody() is non-null only for such a status, so a 2xx
            // reply with a nonzero code logs null here.
            if (body?.code == 0) {
                Log.i(TAG, "weatherInfoCoroutine: 请求耗时:${time}")
                // The callback runs on the main thread, so callers may update views from it.
                withContext(Dispatchers.Main) {
                    action(body.data)
                }
            } else {
                Log.i(TAG, "getLocationCoroutine: 请求失败！${call.errorBody()?.string()}")
                Log.i(TAG, "weatherInfoCoroutine: 请求耗时:${time}")
                withContext(Dispatchers.Main) {
                    action(null)
                }


            }
        } catch (e: Exception) {
            // Network, timeout and parsing failures all end here and report null.
            e.printStackTrace()
            val time = System.currentTimeMillis()
            Log.e(TAG, "weatherInfoCoroutine: 请求耗时:${time}！${e}")
            withContext(Dispatchers.Main) {
                action(null)
            }


        }
    }

    /**
     * 获取天气信息
     */
    fun getWeatheInfo(location: String, action: (WeatheBean?) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            getWeatheInfoCoroutine(location, action)
        }

    }

    private suspend fun getWeatheInfoCoroutine(
        location: String,
        action: (WeatheBean?) -> Unit
    ) {
        try {
            // req_dest is always sent as the same fixed value; only location varies between calls.
            val call = callService
                .getWeatherInfo("sina", location)
                .execute()
            if (BuildConfig.DEBUG) {
                Log.d(TAG, "weatherInfoCoroutine: url:${call.raw().request.url}")
            }
            val weatherbody = call.body()
            val time = System.currentTimeMillis()
            if (weatherbody?.code == 0) {
                Log.i(TAG, "weatherInfoCoroutine: 请求耗时:${time}")
                withContext(Dispatchers.Main) {
                    action(weatherbody.data)
                }
            } else {
                Log.i(TAG, "onWeatherInfo: 请求失败！${call.errorBody()?.string()}")
                Log.i(TAG, "weatherInfoCoroutine: 请求耗时:${time}")
                withContext(Dispatchers.Main) {
                    action(null)
                }


            }
        } catch (e: Exception) {
            e.printStackTrace()
            val time = System.currentTimeMillis()
            Log.e(TAG, "weatherInfoCoroutine: 请求耗时:${time}！${e}")
            withContext(Dispatchers.Main) {
                action(null)
            }


        }
    }

    /**
     * 获取常用城市
     */
    fun getTopCity(total: Int, action: (CityTopBean?) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            getTopCityCoroutine(total, action)
        }
    }

    private suspend fun getTopCityCoroutine(
        total: Int,
        action: (CityTopBean?) -> Unit
    ) {
        try {
            val call = callService
                .getTopCity(total)
                .execute()
            if (BuildConfig.DEBUG) {
                Log.d(TAG, "getTopCityCoroutine: url:${call.raw().request.url}")
            }
            val body = call.body()
            // Same rule as the other calls: only code 0 passes body.data on, and that data may
            // itself be null.
            if (body?.code == 0) {
                withContext(Dispatchers.Main) {
                    action(body.data)
                }
            } else {
                Log.i(TAG, "getTopCityCoroutine: 请求失败！${call.errorBody()?.string()}")
                withContext(Dispatchers.Main) {
                    action(null)
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
            withContext(Dispatchers.Main) {
                action(null)
            }
        }

    }

    /**
     * 历起应用激活请求
     */
    fun onAppActivation(action: (Boolean) -> Unit) {
        Log.i("asdfg", "onAppActivation: --------")
        // Once the appActivation preference is true, no request is made and action is never
        // called.
        if (AppConfig.app.preferences.getBoolean("appActivation", false)) return
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // A missing uuid is sent as an empty string.
                val uuid = AppConfig.app.preferences.getString("app_uuid") ?: ""
                val pk = BaseApplication.baseInstance!!.packageName
                val versionCode = BaseApplication.baseInstance!!.getAppVersion()
                val bean =
                    ActivationBean(uuid, pk, versionCode, "xiaomi")
                val response = callService.postAppActivation(bean).execute()
                val activationContent = response.body()
                // A 2xx status reports true only if the body parsed and its code is 0; any other
                // status falls through to false.
                if (response.isSuccessful) {
                    withContext(Dispatchers.Main) {
                        action(activationContent != null && activationContent.code == 0)
                    }
                    // Ends the coroutine so the false callback below is not sent as well.
                    return@launch
                }
                withContext(Dispatchers.Main) {
                    action(false)
                }

            } catch (e: Exception) {
                e.printStackTrace()
                withContext(Dispatchers.Main) {
                    action(false)
                }
            }
        }

    }
}
