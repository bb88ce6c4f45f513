/*
 * Drives each screen through Robolectric with a fake camera "0", checking what a user would see:
 * colours, icons, status bar, brightness, zoom, torch state and which screen starts next. The
 * helpers read the torch, drawables and background colours from Robolectric shadows. Torch state
 * is reset before each test because FlashlightHelper is a process-wide object.
 */
package com.valnevex.weather

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.hardware.camera2.CameraManager
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import app.framework.core.WindowUtils
import app.framework.core.event.EventBus
import app.light.core.util.FlashlightHelper

import com.hair.lightning.R
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.controls.Facing
import com.otaliastudios.cameraview.controls.Flash
import com.otaliastudios.cameraview.controls.PictureFormat
import com.valnevex.weather.home.activity.AlarmLightActivity
import com.valnevex.weather.home.activity.CameraEnlargeActivity
import com.valnevex.weather.home.activity.ColorLightActivity
import com.valnevex.weather.home.activity.FlashLightActivity
import com.valnevex.weather.home.activity.MainActivity
import com.valnevex.weather.home.activity.MultiFuncActivity
import com.valnevex.weather.home.activity.PictureActivity
import com.valnevex.weather.home.activity.ScreenLightActivity
import com.valnevex.weather.home.activity.WarnLightActivity
import com.valnevex.weather.setting.SettingActivity
import com.valnevex.weather.view.ScaleView

import kotlinx.android.synthetic.main.activity_camera_enlarge.bar_one
import kotlinx.android.synthetic.main.activity_camera_enlarge.bar_two
import kotlinx.android.synthetic.main.activity_camera_enlarge.camera_play

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowToast

import java.io.File

/**
 * Native graphics mode compresses and decodes bitmaps for real, which the picture tests need.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScreensTest {
    private val app = RuntimeEnvironment.getApplication()
    private val cameraManager = app.getSystemService(CameraManager::class.java)

    @Before
    fun addTorch() {
        // Granted before any screen opens, for the screens that use the camera.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // Registers camera "0", the id FlashlightHelper passes to setTorchMode, so torch changes
        // are recorded.
        shadowOf(cameraManager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        // FlashlightHelper keeps its flag across tests, so each test starts from off.
        FlashlightHelper.enabled = false
    }

    /** Lets a screen lay out what a test changed, which Robolectric would otherwise leave to the next test. */
    @After
    fun settle() = idleFor(0)

    /**
     * The torch mode last set for camera "0", not the helper's flag.
     */
    private fun torchOn() = shadowOf(cameraManager).getTorchMode("0")

    /**
     * The resource id the shadow recorded for the drawable, compared against mipmap ids.
     */
    private fun resId(drawable: Drawable) = shadowOf(drawable).createdFromResId

    /**
     * Throws ClassCastException when the background is not a plain colour.
     */
    private fun color(view: View) = (view.background as ColorDrawable).color

    private fun assertClosesFrom(screen: Class<out Activity>, vararg buttons: Int) {
        for (button in buttons) {
            // Each button gets a fresh screen, because the first tap finishes the screen it is on.
            val activity = open(screen).get()
            activity.click(button)
            assertTrue(activity.isFinishing)
        }
    }

    /**
     * Removes the next started intent from the application's queue, so each call reads a later
     * start.
     */
    private fun startedScreen() = shadowOf(app).nextStartedActivity.component!!.className

    // Base screens, their delegate and EventBus

    @Test
    fun alarmLightOpensWithTheDelegatesWhiteStatusBarThenBlinksBlueAndRedUntilDestroyed() {
        val controller = open(AlarmLightActivity::class.java)
        val alarm = controller.get()
        val background = alarm.findViewById<View>(R.id.bg_alarm)
        val icon = alarm.findViewById<ImageView>(R.id.btn_alarm_light)
        // White is the status bar colour before blinking starts.
        assertEquals(app.getColor(R.color.white), alarm.window.statusBarColor)
        // Each step is 300 ms: after the first the screen is blue with the red icon, after the
        // second red with the blue icon, and the status bar follows the background.
        for ((colorRes, iconRes) in listOf(R.color.color_000BFF to R.mipmap.icon_alarm_light_red, R.color.color_FF0000 to R.mipmap.icon_alarm_light_blue)) {
            idleFor(300)
            assertEquals(app.getColor(colorRes), alarm.window.statusBarColor)
            assertEquals(app.getColor(colorRes), color(background))
            assertEquals(iconRes, resId(icon.drawable))
        }
        controller.pause().stop().destroy()
        // Destroying the screen must have cancelled blinkJob.
        assertTrue(alarm.blinkJob!!.isCancelled)
    }

    @Test
    fun eachBaseScreenClosesFromItsTopBar() {
        // The same top-bar id must finish each of these six screens.
        for (screen in listOf(AlarmLightActivity::class.java, ScreenLightActivity::class.java, ColorLightActivity::class.java,
            FlashLightActivity::class.java, WarnLightActivity::class.java, SettingActivity::class.java)) {
            assertClosesFrom(screen, R.id.csl_top_bar)
        }
    }

    @Test
    fun eventBusExitFinishesAndLanguageChangeRecreatesAScreenUntilItIsDestroyed() {
        val controller = open(SettingActivity::class.java)
        val first = controller.get()
        // The language-change action posted through EventBus must make the screen recreate itself.
        EventBus.post(first, Intent("com.darkmagic.android.framework.message.event.ACTION_LANGUAGE_CHANGED"))
        // The looper is run so the recreation completes before the controller is read again.
        idleFor(0)
        // After recreation the controller hands back the new activity instance.
        val second = controller.get()
        assertNotSame(first, second)
        EventBus.post(second, Intent("com.darkmagic.android.framework.message.event.ACTION_EXIT"))
        // EventBus calls handlers on the posting thread, so the exit action has taken effect
        // without any idling.
        assertTrue(second.isFinishing)

        // A screen already destroyed must not be finished by the activity-exit action.
        val destroyed = open(SettingActivity::class.java).pause().stop().destroy().get()
        EventBus.post(app, Intent("com.darkmagic.android.framework.message.event.ACTION_ACTIVITY_EXIT"))
        assertFalse(destroyed.isFinishing)
    }

    // Magnifier and picture screens

    @Test
    fun magnifierOpensFromHomeSwitchesFlashAndCameraAndClosesFromBothBackButtons() {
        // bg_start on the home screen starts the magnifier, which is then opened from the recorded
        // start.
        open(MainActivity::class.java).get().click(R.id.bg_start)
        val camera = openStarted() as CameraEnlargeActivity
        val flashButton = camera.findViewById<ImageView>(R.id.btn_flash_light)
        camera.click(R.id.btn_flash_light)
        // The flash button's icon shows what the next tap does: with the torch on, it shows the
        // off icon.
        assertEquals(Flash.TORCH, camera.camera_play.flash)
        assertEquals(R.mipmap.icon_flash_off, resId(flashButton.drawable))
        camera.click(R.id.btn_flash_light)
        assertEquals(Flash.OFF, camera.camera_play.flash)
        assertEquals(R.mipmap.icon_flash_on, resId(flashButton.drawable))
        camera.click(R.id.btn_revert)
        assertEquals(Facing.FRONT, camera.camera_play.facing)
        camera.click(R.id.btn_revert)
        assertEquals(Facing.BACK, camera.camera_play.facing)
        // The icon back button and the text back button must both finish the magnifier.
        assertClosesFrom(CameraEnlargeActivity::class.java, R.id.iv_back, R.id.tv_back)
    }

    @Test
    fun magnifierBarsSetTheWindowBrightnessAndTheZoom() {
        val camera = open(CameraEnlargeActivity::class.java).get()
        // 51 / 255 = 0.2, so this holds only while bar_one's max is 255.
        camera.bar_one.progress = 51
        assertEquals(0.2f, camera.window.attributes.screenBrightness, 0.001f)
        // 50 / 100 = 0.5, so bar_two's max must be 100.
        camera.bar_two.progress = 50
        assertEquals(0.5f, camera.camera_play.zoom, 0.001f)
    }

    @Test
    fun aSnapshotOnceDecodedOpensOnThePictureScreen() {
        val camera = open(CameraEnlargeActivity::class.java).get()
        val bytes = java.io.ByteArrayOutputStream()
        // A 40 × 30 JPEG, so the decoded picture can be matched by its size.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, bytes)
        // PictureResult and its Stub are built through their declared constructors with access
        // forced, with the JPEG bytes set on the stub.
        val stub = PictureResult.Stub::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        stub.data = bytes.toByteArray()
        stub.format = PictureFormat.JPEG
        val result = PictureResult::class.java.getDeclaredConstructor(PictureResult.Stub::class.java).apply { isAccessible = true }.newInstance(stub)
        @Suppress("UNCHECKED_CAST")
        val listeners = CameraView::class.java.getDeclaredField("mListeners").apply { isAccessible = true }.get(camera.camera_play) as List<CameraListener>
        listeners.forEach { it.onPictureTaken(result) }
        // Decoding finishes later through the bitmap callback, so the test waits until a screen
        // has been started.
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val picture = openStarted()
        val shown = (picture.findViewById<ScaleView>(R.id.img_content_pic).drawable as BitmapDrawable).bitmap
        // The picture screen must show the decoded bitmap at its original 40 × 30.
        assertEquals(40 to 30, shown.width to shown.height)
    }

    private fun pickedFile(): Uri {
        // A square 1000 × 1000 PNG in a temp file, so sampling must keep the width equal to the
        // height.
        val file = File.createTempFile("picked", ".png")
        file.outputStream().use { Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    /** Answers the picker that the screen started with the uri, and returns the picture it shows, if any. */
    private fun pick(screen: Activity, uri: Uri): Bitmap? {
        // The screen itself started the picker for a result.
        val picker = shadowOf(screen).nextStartedActivityForResult
        // Also pops the same start from the application's queue, so the peek below sees only a
        // picture screen.
        shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        // Delivers RESULT_OK with the uri as its data, the way a file picker answers.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(uri))
        // No started screen means the pick was rejected, as with a missing file.
        val started = shadowOf(app).peekNextStartedActivity() ?: return null
        assertEquals(PictureActivity::class.java.name, started.component!!.className)
        return (openStarted().findViewById<ScaleView>(R.id.img_content_pic).drawable as BitmapDrawable).bitmap
    }

    @Test
    fun picksFromTheMagnifierAndHomeAreSampledToTheScreenOrShowTheErrorToast() {
        // The longest side of the test display, the most a sampled picture may measure.
        val screenSize = app.resources.displayMetrics.let { maxOf(it.widthPixels, it.heightPixels) }
        for ((screen, button) in listOf(open(CameraEnlargeActivity::class.java).get() to R.id.btn_see_pic, open(MainActivity::class.java).get() to R.id.bg_pic)) {
            screen.click(button)
            val picture = pick(screen, pickedFile())!!
            // Sampling may shrink the picture but must keep it square and within the screen.
            assertTrue(picture.width in 1..screenSize && picture.width == picture.height)

            // Cleared so the toast read below can only come from the failed pick.
            ShadowToast.reset()
            // Advances both Robolectric's clock and real time by one second before the button is
            // tapped again.
            idleFor(1_000)
            Thread.sleep(1_000)
            screen.click(button)
            assertNull(pick(screen, Uri.fromFile(File("missing.png"))))
            // The error toast text shown when the chosen file cannot be read.
            assertEquals("出错啦！", ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun pictureScreenShowsAndZoomsThePictureClosesFromItsButtonsAndReleasesIt() {
        val bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
        for (button in listOf(R.id.img_photo_back_pic, R.id.tv_back_pic, R.id.tv_back_delete)) {
            // Set before each open, because closing the picture screen clears it.
            PictureActivity.sharedBitmap = bitmap
            val controller = open(PictureActivity::class.java)
            val picture = controller.get()
            assertEquals(View.VISIBLE, picture.findViewById<View>(R.id.cls_show_photo_pic).visibility)
            // assertSame: the screen must show this very bitmap object.
            assertSame(bitmap, (picture.findViewById<ScaleView>(R.id.img_content_pic).drawable as BitmapDrawable).bitmap)
            picture.click(button)
            assertTrue(picture.isFinishing)
            controller.pause().stop().destroy()
            // Destroying the screen must release the shared bitmap.
            assertNull(PictureActivity.sharedBitmap)
        }

        PictureActivity.sharedBitmap = bitmap
        val view = open(PictureActivity::class.java).get().findViewById<ScaleView>(R.id.img_content_pic)
        // Builds an event with one finger for each x, all at y 100.
        val fingers = { action: Int, x: FloatArray ->
            MotionEvent.obtain(0, 0, action, x.size,
                Array(x.size) { i -> MotionEvent.PointerProperties().apply { id = i; toolType = MotionEvent.TOOL_TYPE_FINGER } },
                Array(x.size) { i -> MotionEvent.PointerCoords().apply { this.x = x[i]; y = 100f } }, 0, 0, 1f, 1f, 0, 0, 0, 0)
        }
        view.onTouchEvent(fingers(MotionEvent.ACTION_DOWN, floatArrayOf(0f)))
        // The second finger goes down at 300, so the pinch starts 300 px wide.
        view.onTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), floatArrayOf(0f, 300f)))
        // The moves spread the fingers 900 and then 1500 apart; the span grows, so each scale
        // factor is above 1.
        view.onTouchEvent(fingers(MotionEvent.ACTION_MOVE, floatArrayOf(-300f, 600f)))
        view.onTouchEvent(fingers(MotionEvent.ACTION_MOVE, floatArrayOf(-600f, 900f)))
        assertTrue(view.scaleX > 1f)
    }

    // Torch, lights and settings screens

    @Test
    fun homeFlashlightSwitchesTheTorchWithItsIconAndClosingHomeTurnsItOff() {
        val home = open(MainActivity::class.java)
        // The home icon shows the torch state through its background, not its image.
        val icon = home.get().findViewById<ImageView>(R.id.iv_option_flashlight)
        home.get().click(R.id.bg_flashlight)
        assertTrue(torchOn())
        assertEquals(R.mipmap.icon_open, resId(icon.background))
        home.get().click(R.id.bg_flashlight)
        assertFalse(torchOn())
        assertEquals(R.mipmap.icon_close, resId(icon.background))
        // Left on so that destroying the home screen must switch the torch off.
        home.get().click(R.id.bg_flashlight)
        home.pause().stop().destroy()
        assertFalse(torchOn())
    }

    @Test
    fun lightsScreenOpensFromHomeOpensEachLightAndClosesFromItsBackButtons() {
        val home = open(MainActivity::class.java).get()
        home.click(R.id.btn_setting)
        assertEquals(SettingActivity::class.java.name, startedScreen())
        // bg_multi opens the lights screen, and each of its five items starts one light screen.
        home.click(R.id.bg_multi)
        val lights = openStarted()
        for ((item, screen) in listOf(R.id.item_light_color to ColorLightActivity::class.java, R.id.item_flashlight to FlashLightActivity::class.java,
            R.id.item_screen_light to ScreenLightActivity::class.java, R.id.item_alarm_light to AlarmLightActivity::class.java,
            R.id.item_warn_light to WarnLightActivity::class.java)) {
            lights.click(item)
            assertEquals(screen.name, startedScreen())
        }
        // The icon back button and the text back button must both finish the lights screen.
        assertClosesFrom(MultiFuncActivity::class.java, R.id.iv_back_flashlight, R.id.tv_back_go)
    }

    @Test
    fun sosFlashesTheTorchUntilTappedAgainOrLeft() {
        val controller = open(MultiFuncActivity::class.java)
        val sos = controller.get().findViewById<TextView>(R.id.item_sos)
        sos.performClick()
        // Starting SOS turns its label white; stopping it returns the label to grey.
        assertEquals(app.getColor(R.color.white), sos.currentTextColor)
        // The first flash happens at once, and then the torch changes every 150 ms.
        idleFor(0)
        assertTrue(torchOn())
        idleFor(150)
        assertFalse(torchOn())
        idleFor(150)
        assertTrue(torchOn())
        // A second tap stops SOS at once and leaves the torch off.
        sos.performClick()
        assertFalse(torchOn())
        assertEquals(app.getColor(R.color.color_3a3a3a), sos.currentTextColor)
        // Two seconds later the torch is still off, so no blink is left pending.
        idleFor(2_000)
        assertFalse(torchOn())

        sos.performClick()
        idleFor(0)
        // Pausing the screen alone must stop SOS and turn the torch off.
        controller.pause()
        assertFalse(torchOn())
        idleFor(2_000)
        assertFalse(torchOn())
    }

    @Test
    fun screenLightSwitchesFullBrightnessOnAndBack() {
        val screen = open(ScreenLightActivity::class.java).get()
        // ScreenLight's status bar is color_151515 from the moment it opens.
        assertEquals(app.getColor(R.color.color_151515), screen.window.statusBarColor)
        // Read through WindowUtils on the 0-255 scale, so the restored value can be compared on
        // the same scale.
        val before = WindowUtils.getScreenBrightness(screen.window)
        screen.click(R.id.btn_screen)
        // 1f is full brightness, the state after the first tap.
        assertEquals(1f, screen.window.attributes.screenBrightness)
        screen.click(R.id.btn_screen)
        assertEquals(before, WindowUtils.getScreenBrightness(screen.window))
    }

    @Test
    fun colourFlashAndWarnLightsDoTheirWork() {
        val colour = open(ColorLightActivity::class.java).get()
        val fill = colour.findViewById<View>(R.id.bg_color)
        // Reads the colour and then taps, four times: three taps cycle the three colours back to
        // the first.
        val colours = List(4) { color(fill).also { fill.performClick() } }
        assertEquals(colours[0], colours[3])
        assertEquals(3, colours.toSet().size)

        val flash = open(FlashLightActivity::class.java).get()
        val button = flash.findViewById<ImageView>(R.id.btn_flash)
        flash.click(R.id.btn_flash)
        assertTrue(torchOn())
        assertEquals(R.mipmap.icon_open, resId(button.drawable))
        flash.click(R.id.btn_flash)
        assertFalse(torchOn())
        assertEquals(R.mipmap.icon_close, resId(button.drawable))

        val warn = open(WarnLightActivity::class.java)
        val background = warn.get().findViewById<View>(R.id.bg_warn)
        // Runs the coroutine's first step, which sets the warning colour.
        idleFor(0)
        val warning = color(background)
        // After 500 ms the other colour shows, and after another 500 ms the first colour again.
        idleFor(500)
        assertNotEquals(warning, color(background))
        idleFor(500)
        assertEquals(warning, color(background))
        warn.pause().stop().destroy()
        // onDestroy must have cancelled flashJob.
        assertTrue(warn.get().flashJob!!.isCancelled)
    }
}
