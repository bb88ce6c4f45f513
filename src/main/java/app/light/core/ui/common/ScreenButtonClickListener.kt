package app.light.core.ui.common

import android.view.View

import com.valnevex.weather.home.activity.ScreenLightActivity

/**
 * Each tap switches the screen between full brightness and the brightness it had, 0-255.
 */
class ScreenButtonClickListener(private val activity: ScreenLightActivity, private val brightness: Int) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        activity.lightOn = !activity.lightOn
        val attributes = activity.window.attributes
        attributes.screenBrightness = if (activity.lightOn) 1f else brightness / 255f
        activity.window.attributes = attributes
    }
}
