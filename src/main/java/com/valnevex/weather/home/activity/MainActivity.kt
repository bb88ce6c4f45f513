/*
 * The launcher activity puts a MagnifierFragment into the content view.
 */
package com.valnevex.weather.home.activity

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.valnevex.weather.home.fragment.MagnifierFragment

/**
 * The launcher: shows the home screen.
 */
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager restores the fragment, so adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, MagnifierFragment()).commit()
        }
    }
}
