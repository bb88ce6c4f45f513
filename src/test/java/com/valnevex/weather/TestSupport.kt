package com.valnevex.weather

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View

import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import java.time.Duration

fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/** Runs the main looper until the condition holds, in real time too, as the app's IO work takes it. */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 20_000
    while (!condition()) {
        assertTrue("timed out", System.currentTimeMillis() < end)
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

fun <T : Activity> open(screen: Class<T>, intent: Intent? = null) = Robolectric.buildActivity(screen, intent).setup()

fun Activity.click(id: Int) = assertTrue(findViewById<View>(id).performClick())

/** The screen the app started last, opened. */
fun openStarted(): Activity {
    val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    return open(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).get()
}
