/*
 * Finds the launcher from the manifest instead of naming it, so the check follows whatever
 * activity the manifest declares.
 */
package com.valnevex.weather

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

import com.hair.lightning.R

import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

import stubs.api.ApiStandIn

import java.io.File

/**
 * Starts the app as Android would: the Application from the manifest, then the launcher activity,
 * with the API stand-in running. Saves the home screen to target/home-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {
    companion object {
        /**
         * Started once before the class's tests and never stopped, so it serves every request the
         * app makes while starting.
         */
        @BeforeClass
        @JvmStatic
        fun startApi() = ApiStandIn().start()
    }

    @Test
    fun launcherShowsTheHomeScreenWithItsFiveControls() {
        val app = RuntimeEnvironment.getApplication()
        // The !! fails the test at once when the manifest declares no launcher activity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // setup() runs create, start, post-create, resume and visible, so the views are laid out
        // before they are checked.
        val home = Robolectric.buildActivity(Class.forName(launch.component!!.className).asSubclass(Activity::class.java), launch).setup().get()
        for (control in listOf(R.id.bg_start, R.id.bg_pic, R.id.bg_flashlight, R.id.bg_multi, R.id.btn_setting)) {
            // isShown is false if the control or any of its ancestors is not visible.
            assertTrue(home.findViewById<View>(control).isShown)
        }
        val screen = home.window.decorView
        // The bitmap takes the decor view's laid-out size, and native graphics mode makes the
        // drawing real pixels.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        val file = File("target/home-screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Home screen saved to ${file.absolutePath}")
    }
}
