/*
 * A hub screen that opens the app's other light screens from its tiles and runs an SOS torch
 * pattern from one tile. onCreate routes eight views to onClick, which matches the clicked view
 * against findViewById results. toggleSos, onPause and onDestroy share sosOn, sosFlashing and
 * flashJob. Starting SOS launches a repeating coroutine. Every stop path cancels that job and,
 * when FlashlightHelper.enabled is set, switches the torch off and clears the flag. Because
 * onPause always ends in the off branch, coming back to the screen finds sosOn false and the tile
 * in its idle look.
 */
package com.valnevex.weather.home.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.hardware.camera2.CameraManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.light.core.util.FlashlightHelper
import com.hair.lightning.R
import com.valnevex.weather.app.WeatherApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The flag pair drives toggleSos. When sosOn is true, the next call turns SOS off; when it is
 * false, the next call turns SOS on.
 */
class MultiFuncActivity : AppCompatActivity() , View.OnClickListener{
    var sosOn = false
    /**
     * Loop condition for the flash coroutine; setting it false ends the loop at its next check,
     * apart from any cancellation of the job.
     */
    var sosFlashing = true
    /**
     * Handle to the running flash coroutine, kept so onPause, onDestroy and the off branch of
     * toggleSos can cancel it; null until SOS is first started.
     */
    var flashJob: Job? = null
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_multi_func)
        findViewById<TextView>(R.id.item_light_color).setOnClickListener(this)
        findViewById<TextView>(R.id.item_flashlight).setOnClickListener(this)
        findViewById<TextView>(R.id.item_screen_light).setOnClickListener(this)
        findViewById<TextView>(R.id.item_alarm_light).setOnClickListener(this)
        findViewById<TextView>(R.id.item_warn_light).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_back_flashlight).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_back_go).setOnClickListener(this)
        findViewById<TextView>(R.id.item_sos).setOnClickListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The coroutine runs in GlobalScope, which is not tied to this activity, so it would keep
        // calling FlashlightHelper after destruction unless cancelled here.
        flashJob?.cancel()
        if (FlashlightHelper.enabled) {
            // setTorchMode exists only from API 23, so on older devices the torch call is skipped
            // here, though the enabled flag is still cleared.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    (WeatherApp.getAppContext().getSystemService(Context.CAMERA_SERVICE) as CameraManager).setTorchMode("0", false)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            FlashlightHelper.enabled = false
        }
    }
    /**
     * Setting sosOn to true before calling toggleSos forces its off branch. So leaving the screen
     * always stops SOS and resets its button, whatever state it was in.
     */
    override fun onPause() {
        super.onPause()
        flashJob?.cancel()
        sosOn = true
        toggleSos()
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onClick(v: View?) {
        // Each branch compares the clicked view with a fresh findViewById lookup by reference; a
        // view that matches none of them falls through every branch and nothing happens.
        if (v == findViewById<TextView>(R.id.item_light_color)) {
            startActivity(Intent(WeatherApp.getAppContext(), ColorLightActivity::class.java))
        } else if (v == findViewById<TextView>(R.id.item_flashlight)) {
            startActivity(Intent(WeatherApp.getAppContext(), FlashLightActivity::class.java))
        } else if (v == findViewById<TextView>(R.id.item_screen_light)) {
            startActivity(Intent(WeatherApp.getAppContext(), ScreenLightActivity::class.java))
        } else if (v == findViewById<TextView>(R.id.item_alarm_light)) {
            startActivity(Intent(WeatherApp.getAppContext(), AlarmLightActivity::class.java))
        } else if (v == findViewById<TextView>(R.id.item_warn_light)) {
            startActivity(Intent(WeatherApp.getAppContext(), WarnLightActivity::class.java))
        } else if (v == findViewById<ImageView>(R.id.iv_back_flashlight) || v == findViewById<TextView>(R.id.tv_back_go)) {
            this.finish()
        } else if (v == findViewById<TextView>(R.id.item_sos)) {
            toggleSos()
        }
    }

    fun toggleSos() {
        if (sosOn) {
            this.sosFlashing = false
            flashJob?.cancel()
            // Restores the idle look with the dark icon, white rounded background and dark text,
            // the reverse of what the else branch sets.
            val drawable = resources.getDrawable(R.mipmap.icon_sos)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            findViewById<TextView>(R.id.item_sos).setCompoundDrawables(null, drawable, null, null)
            findViewById<TextView>(R.id.item_sos).background = resources.getDrawable(R.drawable.bg_white_r16)
            findViewById<TextView>(R.id.item_sos).setTextColor(resources.getColor(R.color.color_3a3a3a))
            // The torch call and flag reset run only when FlashlightHelper.enabled is true;
            // otherwise only the flash job and the button's look change.
            if (FlashlightHelper.enabled) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    try {
                        (WeatherApp.getAppContext().getSystemService(Context.CAMERA_SERVICE) as CameraManager).setTorchMode("0", false)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                FlashlightHelper.enabled = false
            }
            sosOn = false
        } else {
            this.sosFlashing = true
            val drawable = resources.getDrawable(R.mipmap.icon_sos_whitr)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            findViewById<TextView>(R.id.item_sos).setCompoundDrawables(null, drawable, null, null)
            findViewById<TextView>(R.id.item_sos).background = resources.getDrawable(R.drawable.bg_474748_r16)
            findViewById<TextView>(R.id.item_sos).setTextColor(resources.getColor(R.color.white))
            // sosOn is set before the job launches, so a second tap while flashing takes the off
            // branch.
            sosOn = true
            // Repeats the flash sequence on the main thread until SOS is switched off
            flashJob = GlobalScope.launch(Dispatchers.Main) {
                // One cycle is eight flash calls: the first seven are each followed by 150 ms and
                // the last by 600 ms, so each pass waits 7 × 150 + 600 = 1650 ms before the
                // condition is checked again.
                while (sosFlashing) {
                    FlashlightHelper.flash()
                    delay(150L)
                    FlashlightHelper.flash()
                    delay(150L)
                    FlashlightHelper.flash()
                    delay(150L)
                    FlashlightHelper.flash()
                    delay(150L)
                    FlashlightHelper.flash()
                    delay(150L)
                    FlashlightHelper.flash()
                    delay(150L)
                    FlashlightHelper.flash()
                    delay(150L)
                    FlashlightHelper.flash()
                    delay(600L)
                }
            }
            flashJob?.start()
        }
    }
}
