package app.light.core.util

import android.content.Context
import android.hardware.camera2.CameraManager
import android.os.Build

import com.valnevex.weather.app.WeatherApp

/**
 * The torch of camera "0", shared by every screen that switches it.
 */
object FlashlightHelper {
    var enabled = false

    /**
     * Switches the torch to the other state.
     */
    fun flash() {
        enabled = !enabled
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                (WeatherApp.getAppContext().getSystemService(Context.CAMERA_SERVICE) as CameraManager).setTorchMode("0", enabled)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
