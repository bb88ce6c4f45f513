/*
 * Each screen inflates its subclass's layout in onCreate; every lifecycle callback and activity
 * result runs the platform's step first and then the delegate's, so the delegate acts after the
 * platform.
 */
package app.weather.core.ui.home

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.android.core.ui.activity.ActivityDelegateImpl

/**
 * A screen that shows the layout its subclass names and hands its lifecycle to an ActivityDelegateImpl.
 */
abstract class BaseActivity : AppCompatActivity() {

    /**
     * Built with the activity object itself at construction, before any lifecycle callback has
     * run.
     */
    private val activityDelegate = ActivityDelegateImpl(this)

    abstract fun getLayoutResId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated before the delegate's onCreate, so the views exist by the time it and
        // subclasses run.
        setContentView(getLayoutResId())
        activityDelegate.onCreate()
    }

    override fun onStart() {
        super.onStart()
        activityDelegate.onStart()
    }

    override fun onResume() {
        super.onResume()
        activityDelegate.onResume()
    }

    override fun onPause() {
        super.onPause()
        activityDelegate.onPause()
    }

    override fun onStop() {
        super.onStop()
        activityDelegate.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        activityDelegate.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        activityDelegate.onActivityResult(requestCode, resultCode, data)
    }
}
