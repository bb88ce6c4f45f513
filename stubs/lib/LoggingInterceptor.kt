/*
 * Stand-in for LoggingInterceptor (com.ihsanbal.logging), which Maven Central does not serve: the
 * Builder calls HttpManager makes, handed on to okhttp3's HttpLoggingInterceptor. Level.NONE writes
 * nothing.
 */
package com.ihsanbal.logging

import android.util.Log

import okhttp3.Interceptor
import okhttp3.logging.HttpLoggingInterceptor

enum class Level {
    NONE
}

class LoggingInterceptor private constructor(logger: HttpLoggingInterceptor) : Interceptor by logger {

    class Builder {
        private var level = Level.NONE
        private var priority = Log.INFO
        private var requestTag = ""
        private var responseTag = ""

        fun setLevel(level: Level) = apply { this.level = level }

        fun log(priority: Int) = apply { this.priority = priority }

        fun request(tag: String) = apply { requestTag = tag }

        fun response(tag: String) = apply { responseTag = tag }

        fun build(): LoggingInterceptor {
            // okhttp3 starts the lines of a response with "<--".
            val logger = HttpLoggingInterceptor { message ->
                Log.println(priority, if (message.startsWith("<--")) responseTag else requestTag, message)
            }
            logger.level = HttpLoggingInterceptor.Level.valueOf(level.name)
            return LoggingInterceptor(logger)
        }
    }
}
