/*
 * Stand-in for Tencent's MMKV (com.tencent.mmkv), whose native library cannot load on the JVM: the
 * members the app's preferences use, keeping the values in Android's SharedPreferences.
 */
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences

class MMKV private constructor(private val store: SharedPreferences) {

    companion object {
        private var store: SharedPreferences? = null

        @JvmStatic
        fun initialize(context: Context) {
            store = context.getSharedPreferences("mmkv", Context.MODE_PRIVATE)
        }

        @JvmStatic
        fun defaultMMKV(): MMKV {
            return MMKV(store ?: throw IllegalStateException("MMKV.initialize has not been called"))
        }
    }

    fun decodeString(key: String): String? = store.getString(key, null)

    fun decodeBool(key: String, defaultValue: Boolean): Boolean = store.getBoolean(key, defaultValue)

    fun encode(key: String, value: String): Boolean = store.edit().putString(key, value).commit()

    fun encode(key: String, value: Boolean): Boolean = store.edit().putBoolean(key, value).commit()
}
