/*
 * Shows a full-screen alarm light that flashes between two looks. A main-thread coroutine swaps
 * the status bar color, the button image and the background every 300 ms, which makes one full
 * cycle 600 ms. The job is kept in blinkJob so that onDestroy can cancel it. The top bar gets a
 * TopBarClickListener.
 */
package com.valnevex.weather.home.activity

import android.os.Bundle
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import app.weather.core.ui.home.BaseActivity
import app.weather.core.ui.home.TopBarClickListener
import app.weather.core.util.StatusBarUtils

import com.hair.lightning.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AlarmLightActivity : BaseActivity() {

    companion object {
        const val NONE = 0
    }

    /**
     * Stays null if onCreate returns early, which is why onDestroy cancels it through a safe call.
     */
    var blinkJob : Job? = null

    override fun getLayoutResId() = R.layout.activity_alarm_light

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the base onCreate has already destroyed the activity, neither the blinking nor the
        // listener is set up.
        if (isDestroyed) return
        // Switches between the blue and the red alarm look every 300 ms
        blinkJob = GlobalScope.launch(Dispatchers.Main) {
            while (true) {
                delay(300)
                StatusBarUtils.setStatusBarColor(this@AlarmLightActivity, R.color.color_000BFF, false)
                // The icon stays opposite the background: the red icon shows over color_000BFF and
                // the blue icon over color_FF0000.
                findViewById<ImageView>(R.id.btn_alarm_light).setImageResource(R.mipmap.icon_alarm_light_red)
                findViewById<ConstraintLayout>(R.id.bg_alarm).setBackgroundResource(R.color.color_000BFF)
                delay(300)
                StatusBarUtils.setStatusBarColor(this@AlarmLightActivity, R.color.color_FF0000, false)
                findViewById<ImageView>(R.id.btn_alarm_light).setImageResource(R.mipmap.icon_alarm_light_blue)
                findViewById<ConstraintLayout>(R.id.bg_alarm).setBackgroundResource(R.color.color_FF0000)
            }
        }.also {
            it.start()
        }




        findViewById<ConstraintLayout>(R.id.csl_top_bar).setOnClickListener(TopBarClickListener(this))
    }

    override fun onDestroy() {
        super.onDestroy()
        // delay is cancellable, so the loop stops at its next wait and touches no views after this
        // point.
        blinkJob?.cancel()
        finish()
    }

}
