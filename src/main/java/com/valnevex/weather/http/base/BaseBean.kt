package com.valnevex.weather.http.base

/**
 * The server's answer: code 0 means success, and data is what was asked for.
 */
class BaseBean<T>(val code: Int, val data: T?)
