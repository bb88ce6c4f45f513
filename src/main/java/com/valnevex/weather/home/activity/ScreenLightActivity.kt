/*
 * Screen-light page shown under a dark status bar; its button and top bar are handled by listeners
 * built in onCreate.
 */
package com.valnevex.weather.home.activity

import android.os.Bundle
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.framework.core.WindowUtils
import app.light.core.ui.common.ScreenButtonClickListener
import app.weather.core.ui.home.BaseActivity
import app.weather.core.ui.home.TopBarClickListener
import app.weather.core.util.StatusBarUtils
import com.hair.lightning.R

class ScreenLightActivity : BaseActivity() {
    override fun getLayoutResId(): Int {
        return R.layout.activity_screen_light
    }

    var lightOn = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarColor(this, R.color.color_151515, false)
        // The window brightness is read once, at creation, and handed to
        // ScreenButtonClickListener, so a change made after this point is not the value the
        // listener receives.
        findViewById<ImageView>(R.id.btn_screen).setOnClickListener(ScreenButtonClickListener(this, WindowUtils.getScreenBrightness(window)))
        findViewById<ConstraintLayout>(R.id.csl_top_bar).setOnClickListener(TopBarClickListener(this))
    }
    companion object {
        const val  DEFAULT_VALUE = 0
    }
}
