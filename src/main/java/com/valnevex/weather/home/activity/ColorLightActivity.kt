/*
 * Shows one colour at a time from a fixed list of three, moving on with each tap of the
 * background, and closes from the top bar.
 */
package com.valnevex.weather.home.activity

import android.os.Bundle
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import app.weather.core.ui.home.BaseActivity
import app.weather.core.ui.home.TopBarClickListener

import com.hair.lightning.R

/**
 * Fills the screen with a colour; each tap moves to the next.
 */
class ColorLightActivity : BaseActivity() {

    /**
     * Colour resource ids, not colour values; setBackgroundResource resolves them.
     */
    private val colors = intArrayOf(R.color.color_FF0000, R.color.color_000BFF, R.color.white)
    private var colorIndex = 0

    override fun getLayoutResId() = R.layout.activity_color_light

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val background = findViewById<View>(R.id.bg_color)
        background.setBackgroundResource(colors[colorIndex])
        background.setOnClickListener {
            // Wraps to the start: from index 2 the next is (2 + 1) % 3 = 0, so the fourth colour
            // shown is the first again.
            colorIndex = (colorIndex + 1) % colors.size
            background.setBackgroundResource(colors[colorIndex])
        }
        findViewById<ConstraintLayout>(R.id.csl_top_bar).setOnClickListener(TopBarClickListener(this))
    }
}
