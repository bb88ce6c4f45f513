/*
 * setStatusBarColor resolves a colour resource and passes it to applyColor, which colours the
 * status bar and sets its icon shade.
 */
package app.weather.core.util

import android.app.Activity
import android.view.View
import android.view.Window

import androidx.core.content.ContextCompat

object StatusBarUtils {

    /**
     * Colours the status bar from a colour resource, with dark text on it or light.
     */
    fun setStatusBarColor(activity: Activity, colorRes: Int, darkText: Boolean) {
        applyColor(activity.window, ContextCompat.getColor(activity, colorRes), darkText)
    }

    @Suppress("DEPRECATION")
    fun applyColor(window: Window, color: Int, darkText: Boolean) {
        window.statusBarColor = color
        val decorView = window.decorView
        // Only the light-status-bar bit changes: "or" sets it for dark text, and "and" with its
        // inverse clears it, keeping every other flag.
        decorView.systemUiVisibility = if (darkText) {
            decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }
}
