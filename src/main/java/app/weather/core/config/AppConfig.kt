/*
 * Gives the app one Preferences object whose every read and write goes straight to the default
 * MMKV store, with no separate save step.
 */
package app.weather.core.config

import com.tencent.mmkv.MMKV

object AppConfig {
    object app {
        /**
         * Kept in MMKV, which WeatherApp initialises before the first read.
         */
        val preferences = Preferences()
    }
}

class Preferences {
    /**
     * Null when the key was never written.
     */
    fun getString(key: String): String? = MMKV.defaultMMKV().decodeString(key)

    fun putString(key: String, value: String) {
        MMKV.defaultMMKV().encode(key, value)
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = MMKV.defaultMMKV().decodeBool(key, defaultValue)

    fun putBoolean(key: String, value: Boolean) {
        MMKV.defaultMMKV().encode(key, value)
    }
}
