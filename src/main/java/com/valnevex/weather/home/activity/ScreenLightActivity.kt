package com.valnevex.weather.home.activity

import android.os.Bundle
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.light.core.ui.common.BaseActivity
import app.light.core.ui.common.ScreenButtonClickListener
import app.light.core.ui.common.TopBarClickListener
import app.light.core.util.StatusBarUtil
import com.hair.lightning.R

class ScreenLightActivity : BaseActivity() {
    /**
     * Supplies the layout resource that BaseActivity uses for this screen.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_screen_light
    }

    var lightOn = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setColor(this, R.color.color_151515, false)
        // The button listener receives both this activity and a value built from its window.
        findViewById<ImageView>(R.id.btn_screen).setOnClickListener(ScreenButtonClickListener(this, i.b.a.b.q(window)))
        findViewById<ConstraintLayout>(R.id.csl_top_bar).setOnClickListener(TopBarClickListener(this))
    }
    companion object {
        const val  DEFAULT_VALUE = 0
    }
}
