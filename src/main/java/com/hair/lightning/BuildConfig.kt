/*
 * Holds the DEBUG flag as a compile-time constant, set to false.
 */
package com.hair.lightning

object BuildConfig {
    const val DEBUG = false
}
