/*
 * Prepares the application process by installing MultiDex while the base context is attached, then
 * initializing MMKV and a per-install identifier in onCreate. An app_uuid is stored only when none
 * is saved yet. While the appActivation flag is not true, an IO coroutine keeps calling
 * HttpManager.onAppActivation until a successful callback sets the flag. The companion exposes the
 * base application context to code that has none.
 */
package com.valnevex.weather.app

import android.content.Context
import android.text.TextUtils
import android.util.Log

import androidx.multidex.MultiDex

import app.framework.core.BaseApplication
import app.weather.core.config.AppConfig

import com.tencent.mmkv.MMKV
import com.valnevex.weather.http.base.HttpManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import java.util.UUID

class WeatherApp : BaseApplication() {

    companion object {
        @JvmStatic
        fun getAppContext(): Context {
            return BaseApplication.getContext()
        }

    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Installing here, before onCreate, lets classes in secondary dex files load from the
        // start.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        // MMKV is initialized ahead of the preference reads below.
        MMKV.initialize(this)
        val preferences = AppConfig.app.preferences
        val appUuid = preferences.getString("app_uuid")

        // An empty uuid marks the first launch; every launch until the activation is recorded starts
        // the activation loop.
        if (TextUtils.isEmpty(appUuid)) {
            preferences.putString("app_uuid", UUID.randomUUID().toString())
        }
        if (!preferences.getBoolean("appActivation", false)) {
            // Retries the activation request every 10 seconds until it has succeeded
            GlobalScope.launch(Dispatchers.IO) {
                // The flag is re-read on every pass, so a success stored by an earlier callback
                // ends the loop at the next check.
                while (!AppConfig.app.preferences.getBoolean("appActivation", false)) {
                    if (!isActive) {
                        break
                    }
                    HttpManager.onAppActivation {
                        if (it)
                            AppConfig.app.preferences.putBoolean("appActivation", true)
                        else
                            Log.i("asdfg", "onCreate: -----失败10后再来--------------")
                    }
                    // 10 * 1000L is 10,000 ms. If a callback arrives later than that, another
                    // request has already been sent.
                    delay(10 * 1000L)
                }
            }
        }

    }
}
