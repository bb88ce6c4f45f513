package app.framework.core

import android.provider.Settings
import android.view.Window

object WindowUtils {

    /**
     * The window's brightness as 0-255, or the system's setting where the window sets none.
     */
    @JvmStatic
    fun getScreenBrightness(window: Window): Int {
        val brightness = window.attributes.screenBrightness
        if (brightness >= 0) {
            return (brightness * 255).toInt()
        }
        return Settings.System.getInt(window.context.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 255)
    }
}
