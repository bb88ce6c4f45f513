package com.valnevex.weather.http.entity.normal

/**
 * Holds an app's uuid, package name, version code and channel.
 */
data class ActivationBean(val uuid: String, val packageName: String, val versionCode: Int, val channel: String)
