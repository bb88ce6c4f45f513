/*
 * Adapts the framework ActivityDelegate for one Activity by fixing a white custom status bar
 * without dark text and by tying the activity to three app-wide EventBus actions. onCreate
 * subscribes the private onReceive handler to the activity-exit, exit and language-changed
 * actions, and onDestroy unsubscribes the same three, so the two lists must stay in step. Either
 * exit action calls the overridable onExit, which finishes the activity by default. A language
 * change recreates it, and the other hooks do nothing.
 */
package com.android.core.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.core.content.ContextCompat

import app.framework.core.event.EventBus
import app.framework.core.ui.activity.ActivityDelegate

import com.hair.lightning.R

open class ActivityDelegateImpl(private val activity: Activity) :
    ActivityDelegate(activity) {

    override fun getStatusBarColor(): Int {
        return ContextCompat.getColor(activity, R.color.white)
    }

    override fun isDarkText(): Boolean {
        return false
    }

    override fun isCustomStatusBar(): Boolean {
        return true
    }

    override fun showAd() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    override fun onCreate() {
        super.onCreate()
        // The super call comes first, and the subscriptions stay live until onDestroy removes
        // them.
        EventBus.subscribe("com.darkmagic.android.framework.message.event.ACTION_ACTIVITY_EXIT", ::onReceive)
        EventBus.subscribe("com.darkmagic.android.framework.message.event.ACTION_EXIT", ::onReceive)
        EventBus.subscribe("com.darkmagic.android.framework.message.event.ACTION_LANGUAGE_CHANGED", ::onReceive)

    }


    override fun onDestroy() {
        EventBus.unsubscribe("com.darkmagic.android.framework.message.event.ACTION_ACTIVITY_EXIT", ::onReceive)
        EventBus.unsubscribe("com.darkmagic.android.framework.message.event.ACTION_EXIT", ::onReceive)
        EventBus.unsubscribe("com.darkmagic.android.framework.message.event.ACTION_LANGUAGE_CHANGED", ::onReceive)
    }

    override fun onStop() {
    }

    override fun onPause() {
    }

    override fun onResume() {
    }

    override fun onStart() {
    }

    private fun onReceive(context: Context, intent: Intent) {
        // Actions outside the three subscribed ones reach the empty else branch and are ignored.
        when (intent.action) {
            "com.darkmagic.android.framework.message.event.ACTION_ACTIVITY_EXIT",
            "com.darkmagic.android.framework.message.event.ACTION_EXIT" -> onExit()
            "com.darkmagic.android.framework.message.event.ACTION_LANGUAGE_CHANGED" -> activity.recreate()
            else -> {
            }
        }
    }

    /**
     * 退出
     */
    open fun onExit() {
        activity.finish()
    }

}
