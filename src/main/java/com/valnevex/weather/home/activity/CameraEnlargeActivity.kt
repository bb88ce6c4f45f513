/*
 * Runs a CameraView screen with audio off and the camera bound to the activity lifecycle. It
 * offers snapshot capture, a torch toggle, front/back switching, two seek bars and a gallery pick.
 * Taken pictures in JPEG, or in DNG on API 24 and later, go to PictureBitmapCallback. A picked
 * image is read through the content resolver in two passes, first for its bounds and then scaled
 * to the screen, and it reaches PictureActivity through that class's static sharedBitmap before
 * the activity starts. canSeePic blocks repeat gallery taps for one second.
 */
package com.valnevex.weather.home.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import app.framework.core.WindowUtils
import app.weather.core.ui.home.BarOneChangeListener
import app.weather.core.ui.home.BarTwoChangeListener
import app.weather.core.ui.home.PictureBitmapCallback

import com.hair.lightning.R
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.controls.Audio
import com.otaliastudios.cameraview.controls.Facing
import com.otaliastudios.cameraview.controls.Flash
import com.otaliastudios.cameraview.controls.PictureFormat
import com.valnevex.weather.app.WeatherApp

import es.dmoral.toasty.Toasty

import kotlinx.android.synthetic.main.activity_camera_enlarge.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import java.io.IOException
import java.io.InputStream

class CameraEnlargeActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Set false on a gallery tap and set back to true 1 s later by a coroutine, whatever the
     * picker returns.
     */
    var canSeePic = true
    /**
     * Passed to startActivityForResult and matched again in onActivityResult.
     */
    val pickRequestCode = 100

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results for this request are handled. A null intent or uri skips
        // everything without a message.
        if (requestCode == pickRequestCode && resultCode == RESULT_OK) {
            data?.data?.let { uri ->
                var inputStream: InputStream? = null
                var sampledStream: InputStream? = null
                var bitmap: Bitmap? = null
                try {
                    // This first stream serves only the bounds pass.
                    inputStream = contentResolver.openInputStream(uri)
                    val options = BitmapFactory.Options()
                    // With inJustDecodeBounds set, decodeStream only fills outWidth and outHeight
                    // and allocates no pixels.
                    options.inJustDecodeBounds = true
                    BitmapFactory.decodeStream(inputStream, null, options)
                    val displayMetrics = resources.displayMetrics
                    val displayHeight = displayMetrics.heightPixels
                    val displayWidth = displayMetrics.widthPixels
                    val height = options.outHeight
                    val width = options.outWidth
                    // Calculate inSampleSize
                    val sampleSizeH = Math.ceil((height / displayHeight.toFloat()).toDouble()).toInt()
                    val sampleSizeW = Math.ceil((width / displayWidth.toFloat()).toDouble()).toInt()
                    // When both ratios are at most 1, inSampleSize stays at its default of 1 and
                    // the image is decoded at full size.
                    if (sampleSizeH > 1 || sampleSizeW > 1) {
                        options.inSampleSize = sampleSizeH.coerceAtLeast(sampleSizeW)
                    }
                    options.inJustDecodeBounds = false
                    // A new stream is opened because the bounds pass has already consumed the
                    // first one.
                    sampledStream = contentResolver.openInputStream(uri)
                    bitmap = BitmapFactory.decodeStream(sampledStream, null, options)
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    try {
                        inputStream?.close()
                        sampledStream?.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }

                if (bitmap != null) {
                    // The bitmap travels through a static field rather than the intent and must be
                    // set before startActivity.
                    PictureActivity.sharedBitmap = bitmap
                    startActivity(Intent(WeatherApp.getAppContext(), PictureActivity::class.java))
                } else {
                    Toasty.normal(WeatherApp.getAppContext(), "出错啦！").show()
                }
            }
        }
    }

    override fun onClick(v: View?) {
        // Clicks are told apart by comparing the clicked view with the synthetic view references.
        if (v == btn_play_photos) {
            camera_play.takePictureSnapshot()
        } else if (v == btn_flash_light) {
            // Only OFF switches to TORCH. Every other flash mode goes back to OFF.
            if (camera_play.flash == Flash.OFF) {
                camera_play.flash = Flash.TORCH
                btn_flash_light.setImageResource(R.mipmap.icon_flash_off)
            } else {
                camera_play.flash = Flash.OFF
                btn_flash_light.setImageResource(R.mipmap.icon_flash_on)
            }
        } else if (v == btn_revert) {
            // Any facing other than BACK switches to BACK.
            if (camera_play.facing == Facing.BACK) {
                camera_play.facing = Facing.FRONT
            } else {
                camera_play.facing = Facing.BACK
            }
        } else if (v == iv_back || v == tv_back) {
            finish()
        } else if (v == btn_see_pic && canSeePic) {
            canSeePic = false
            GlobalScope.launch(Dispatchers.IO) {
                delay(1000L)
                canSeePic = true
            }
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "image/*"
            startActivityForResult(
                intent,
                pickRequestCode
            )

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera_enlarge)
        camera_play.audio = Audio.OFF
        // Binding to the lifecycle lets CameraView open and close the camera along with the
        // activity.
        camera_play.setLifecycleOwner(this)
        // bar_one starts at the window's current brightness.
        bar_one.setProgress(WindowUtils.getScreenBrightness(window))
        btn_play_photos.setOnClickListener(this)
        btn_flash_light.setOnClickListener(this)
        iv_back.setOnClickListener(this)
        tv_back.setOnClickListener(this)
        btn_revert.setOnClickListener(this)
        btn_see_pic.setOnClickListener(this)

        bar_one.setOnSeekBarChangeListener( BarOneChangeListener(this))
        bar_two.setOnSeekBarChangeListener( BarTwoChangeListener(this))

        camera_play.addCameraListener(object :
            CameraListener() {
            override fun onPictureTaken(result: PictureResult) {
                val callback = PictureBitmapCallback(this@CameraEnlargeActivity)
                // JPEG is always decoded, DNG only from API 24, and any other format throws out of
                // the listener.
                if (result.format == PictureFormat.JPEG) {
                    // CameraUtils' decode with a rotation is package-private; toBitmap makes that call.
                    result.toBitmap(-1, -1, callback)
                    return
                } else if (result.format == PictureFormat.DNG && Build.VERSION.SDK_INT >= 24) {
                    result.toBitmap(-1, -1, callback)
                    return
                }
                throw UnsupportedOperationException("PictureResult.toBitmap() does not support this picture format: " + result.format)
            }
        })

    }

}
