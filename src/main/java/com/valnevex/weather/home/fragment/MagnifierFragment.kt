/*
 * Shows a home screen whose buttons open the camera enlarge screen, pick a gallery photo, toggle
 * the flashlight, and open the multi-function and settings screens. Views are looked up through a
 * per-fragment cache that is filled in onViewCreated and cleared in onDestroyView, and onClick
 * matches the clicked view against those same cached views. A picked image returns in
 * onActivityResult, is decoded in two passes at roughly screen size, and is passed to
 * PictureActivity, or a toast appears if decoding yields nothing.
 */
package com.valnevex.weather.home.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment

import app.light.core.util.FlashlightHelper

import com.hair.lightning.R
import com.valnevex.weather.app.WeatherApp
import com.valnevex.weather.home.activity.CameraEnlargeActivity
import com.valnevex.weather.home.activity.MultiFuncActivity
import com.valnevex.weather.home.activity.PictureActivity
import com.valnevex.weather.setting.SettingActivity

import es.dmoral.toasty.Toasty

import java.io.IOException
import java.io.InputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MagnifierFragment : Fragment(), View.OnClickListener {

    /**
     * Debounce flag for doPick. It stays false for one second after a pick starts, so a second tap
     * within 1000 ms opens no second picker.
     */
    private var pickEnabled = true
    /**
     * Request code matched in onActivityResult; results under any other code are ignored here.
     */
    private val pickRequestCode = 100

    //缓存findViewById()结果，避免重复查找
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Returns the cached view for resId if present; otherwise it searches the current view
     * hierarchy and caches only non-null hits, so a missing id is searched again on every call.
     * Returns null while no view exists.
     */
    private fun <T: View> Fragment.findViewCached(resId: Int): T? {
        val cached = viewCache[resId] as T?
        if (cached != null) return cached
        @Suppress("UNCHECKED_CAST")
        val result = view?.findViewById<T?>(resId)
        if (result != null) viewCache[resId] = result
        return result
    }

    override fun onDestroy() {
        super.onDestroy()
        // enabled is forced to true first so the flash() that follows always starts from the open
        // state, whatever the flashlight button left it at.
        FlashlightHelper.enabled = true
        FlashlightHelper.flash()
    }

    fun doPick() {
        if (pickEnabled) {
            pickEnabled = false
            //稍后恢复可点击，防止重复打开相册
            GlobalScope.launch(Dispatchers.IO) {
                // The flag comes back from a background coroutine after the delay, whether or not
                // the picker has returned.
                delay(1000)
                pickEnabled = true
            }

            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "image/*"
            startActivityForResult(intent, pickRequestCode)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == pickRequestCode && resultCode == Activity.RESULT_OK) {
            val uri: Uri? = data?.data
            uri?.also {
                var inputStream: InputStream? = null
                var sampledStream: InputStream? = null
                var bitmap: Bitmap? = null
                try {
                    inputStream = context?.contentResolver?.openInputStream(it)


                    val options = BitmapFactory.Options()
                    // The first pass reads only the image size into outWidth and outHeight and
                    // allocates no bitmap.
                    options.inJustDecodeBounds = true
                    BitmapFactory.decodeStream(inputStream, null, options)

                    val displayMetrics = resources.displayMetrics
                    val screenHeight = displayMetrics.heightPixels
                    val screenWidth = displayMetrics.widthPixels
                    val photoHeight = options.outHeight
                    val photoWidth = options.outWidth
                    // The sample is the larger ceiling of photo-to-screen ratio per side. A
                    // 4000x3000 photo on a 1080x2340 screen gives width ceil(3.70)=4 and height
                    // ceil(1.28)=2, so 4. A photo no larger than the screen gives 1, and
                    // inSampleSize keeps its default.
                    val heightSample: Int = Math.ceil((photoHeight / screenHeight.toFloat()).toDouble()).toInt()
                    val widthSample: Int = Math.ceil((photoWidth / screenWidth.toFloat()).toDouble()).toInt()
                    val sample = Math.max(heightSample, widthSample)
                    if (sample > 1) {
                        options.inSampleSize = sample
                    }
                    options.inJustDecodeBounds = false
                    // The bounds pass consumed the first stream, so the content is opened again
                    // for the real decode.
                    sampledStream = context?.contentResolver?.openInputStream(it)


                    // Any exception while opening or decoding leaves bitmap null, which leads to
                    // the error toast below.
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
                    PictureActivity.launch(bitmap, context)
                } else {
                    Toasty.normal(WeatherApp.getAppContext(), "出错啦！").show()
                }
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_magnifier, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! requires each of these ids to exist in fragment_magnifier; a missing one throws
        // here. Filling the cache now also turns the lookups in onClick into cache hits.
        findViewCached<ImageView>(R.id.bg_start)!!.setOnClickListener(this)
        findViewCached<ImageView>(R.id.bg_pic)!!.setOnClickListener(this)
        findViewCached<View>(R.id.bg_flashlight)!!.setOnClickListener(this)
        findViewCached<ImageView>(R.id.bg_multi)!!.setOnClickListener(this)

        findViewCached<ImageView>(R.id.btn_setting)!!.setOnClickListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cached views belong to the destroyed hierarchy. Clearing them lets the next
        // onViewCreated cache the new views instead of matching stale ones.
        viewCache.clear()
    }

    override fun onClick(v: View?) {
        // The clicked view is compared by equality against each cached view in order; a click from
        // any other view falls through and does nothing.
        when (v) {
            findViewCached<ImageView>(R.id.bg_start) -> startActivity(
                Intent(
                    activity,
                    CameraEnlargeActivity::class.java
                )
            )
            findViewCached<ImageView>(R.id.bg_pic) -> doPick()
            findViewCached<View>(R.id.bg_flashlight) -> {
                FlashlightHelper.flash()
                // The icon follows the state read after flash().
                if (FlashlightHelper.enabled) {
                    findViewCached<ImageView>(R.id.iv_option_flashlight)!!.background =
                        resources.getDrawable(R.mipmap.icon_open)
                } else {
                    findViewCached<ImageView>(R.id.iv_option_flashlight)!!.background =
                        resources.getDrawable(R.mipmap.icon_close)
                }
            }
            findViewCached<ImageView>(R.id.bg_multi) -> startActivity(Intent(WeatherApp.getAppContext(), MultiFuncActivity::class.java))
            findViewCached<ImageView>(R.id.btn_setting) -> startActivity(
                Intent(
                    WeatherApp.getAppContext(),
                    SettingActivity::class.java
                )
            )
        }

    }


}
