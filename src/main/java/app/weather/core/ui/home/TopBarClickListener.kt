package app.weather.core.ui.home

import android.app.Activity
import android.view.View

/**
 * A tap on the top bar closes the screen.
 */
class TopBarClickListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.finish()
    }
}
