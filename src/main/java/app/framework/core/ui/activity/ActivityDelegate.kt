/*
 * Lets a subclass choose the status bar colour, text shade and lifecycle handling for one
 * activity; the only shown behaviour colours the status bar in onCreate, and only when the
 * subclass asks for it.
 */
package app.framework.core.ui.activity

import android.app.Activity
import android.content.Intent

import app.weather.core.util.StatusBarUtils

/**
 * Takes part in an activity's lifecycle on its behalf; BaseActivity hands its calls on.
 */
abstract class ActivityDelegate(private val activity: Activity) {

    abstract fun getStatusBarColor(): Int

    abstract fun isDarkText(): Boolean

    abstract fun isCustomStatusBar(): Boolean

    abstract fun showAd()

    abstract fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    abstract fun onStart()

    abstract fun onResume()

    abstract fun onPause()

    abstract fun onStop()

    abstract fun onDestroy()

    open fun onCreate() {
        // The window is read here and not in the constructor, because the activity has a window
        // only once it is being created.
        if (isCustomStatusBar()) {
            StatusBarUtils.applyColor(activity.window, getStatusBarColor(), isDarkText())
        }
    }
}
