/*
 * The torch button's icon mirrors FlashlightHelper's shared flag; a tap flips the flag and the
 * torch together, then redraws the icon.
 */
package com.valnevex.weather.home.activity

import android.os.Bundle
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import app.light.core.util.FlashlightHelper
import app.weather.core.ui.home.BaseActivity
import app.weather.core.ui.home.TopBarClickListener

import com.hair.lightning.R

/**
 * Turns the torch on and off, its icon following.
 */
class FlashLightActivity : BaseActivity() {

    override fun getLayoutResId() = R.layout.activity_flash_light

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val button = findViewById<ImageView>(R.id.btn_flash)
        // Drawn before any tap, so a torch another screen left on shows as on.
        showTorch(button)
        button.setOnClickListener {
            FlashlightHelper.flash()
            showTorch(button)
        }
        findViewById<ConstraintLayout>(R.id.csl_top_bar).setOnClickListener(TopBarClickListener(this))
    }

    private fun showTorch(button: ImageView) {
        // Follows the flag, which flash() flips even when setting the torch mode throws.
        button.setImageResource(if (FlashlightHelper.enabled) R.mipmap.icon_open else R.mipmap.icon_close)
    }
}
