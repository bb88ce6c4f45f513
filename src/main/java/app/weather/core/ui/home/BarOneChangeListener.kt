/*
 * Turns the seek bar's progress into a window brightness fraction on every change, whether the
 * user or code made it.
 */
package app.weather.core.ui.home

import android.app.Activity
import android.widget.SeekBar

/**
 * Sets the window's brightness from the seek bar, whose range is 0-255.
 */
class BarOneChangeListener(private val activity: Activity) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        val attributes = activity.window.attributes
        // Progress 51 of max 255 gives 0.2, and progress 0 gives 0.
        attributes.screenBrightness = progress / seekBar.max.toFloat()
        activity.window.attributes = attributes
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
    }
}
