package app.framework.core

import android.app.Application
import android.content.Context

/**
 * Application base that keeps the running instance, so that code without a context can reach one.
 */
open class BaseApplication : Application() {

    companion object {
        var baseInstance: BaseApplication? = null

        @JvmStatic
        fun getContext(): Context {
            return baseInstance!!.applicationContext
        }
    }

    override fun onCreate() {
        super.onCreate()
        baseInstance = this
    }

    /**
     * The version code from the manifest.
     */
    @Suppress("DEPRECATION")
    fun getAppVersion(): Int {
        return packageManager.getPackageInfo(packageName, 0).versionCode
    }
}
