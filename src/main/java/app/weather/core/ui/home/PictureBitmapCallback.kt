/*
 * Takes the bitmap decoded from a camera picture and hands it to the picture screen.
 */
package app.weather.core.ui.home

import android.app.Activity
import android.graphics.Bitmap

import com.otaliastudios.cameraview.BitmapCallback
import com.valnevex.weather.home.activity.PictureActivity

/**
 * Opens the decoded snapshot on the picture screen.
 */
class PictureBitmapCallback(private val activity: Activity) : BitmapCallback {
    override fun onBitmapReady(bitmap: Bitmap?) {
        // With a null bitmap, no screen opens.
        if (bitmap != null) {
            PictureActivity.launch(bitmap, activity)
        }
    }
}
