package app.weather.core.ui.home

import android.app.Activity
import android.widget.SeekBar

import kotlinx.android.synthetic.main.activity_camera_enlarge.camera_play

/**
 * Sets the magnifier's zoom, from none at the seek bar's start to the camera's most at its end.
 */
class BarTwoChangeListener(private val activity: Activity) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        activity.camera_play.zoom = progress / seekBar.max.toFloat()
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
    }
}
