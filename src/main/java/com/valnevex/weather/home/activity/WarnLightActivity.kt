/*
 * Alternates the background between two colours, 500 ms each, in a coroutine on the main thread
 * that runs until onDestroy cancels it.
 */
package com.valnevex.weather.home.activity

import android.os.Bundle
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import app.weather.core.ui.home.BaseActivity
import app.weather.core.ui.home.TopBarClickListener

import com.hair.lightning.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Flashes the warning colour every 500 ms until the screen closes.
 */
class WarnLightActivity : BaseActivity() {

    /**
     * Public so tests can check the cancellation; null before onCreate.
     */
    var flashJob: Job? = null

    override fun getLayoutResId() = R.layout.activity_warn_light

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val background = findViewById<View>(R.id.bg_warn)
        // Dispatchers.Main keeps the view calls on the UI thread; each delay is where cancellation
        // takes effect, and that is what ends the endless loop.
        flashJob = GlobalScope.launch(Dispatchers.Main) {
            while (true) {
                background.setBackgroundResource(R.color.color_FF0000)
                delay(500)
                background.setBackgroundResource(R.color.color_151515)
                delay(500)
            }
        }
        findViewById<ConstraintLayout>(R.id.csl_top_bar).setOnClickListener(TopBarClickListener(this))
    }

    override fun onDestroy() {
        super.onDestroy()
        flashJob?.cancel()
    }
}
