/*
 * The settings screen shows its layout through BaseActivity, and the shown code only wires its top
 * bar to close it.
 */
package com.valnevex.weather.setting

import android.os.Bundle

import androidx.constraintlayout.widget.ConstraintLayout

import app.weather.core.ui.home.BaseActivity
import app.weather.core.ui.home.TopBarClickListener

import com.hair.lightning.R

class SettingActivity : BaseActivity() {

    override fun getLayoutResId() = R.layout.activity_setting

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<ConstraintLayout>(R.id.csl_top_bar).setOnClickListener(TopBarClickListener(this))
    }
}
