/*
 * Shows a bitmap full screen for preview. launch stores the bitmap in the companion's sharedBitmap
 * and starts the activity, onCreate reads it back, and onDestroy clears it. When no bitmap is
 * stored, the image and the preview panel stay as the layout defines them.
 */
package com.valnevex.weather.home.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.light.core.ui.common.PhotoPreviewClickListener
import com.hair.lightning.R
import com.valnevex.weather.app.WeatherApp
import com.valnevex.weather.view.ScaleView

class PictureActivity : AppCompatActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera_enlarge_pic)
        val bitmap = sharedBitmap
        if (bitmap != null) {
            findViewById<ScaleView>(R.id.img_content_pic).setImageBitmap(bitmap)
            val photoPreview: View = findViewById(R.id.cls_show_photo_pic)
            photoPreview.setVisibility(View.VISIBLE)
            findViewById<View>(R.id.img_photo_back_pic).setOnClickListener(PhotoPreviewClickListener(photoPreview, bitmap))
        }
        findViewById<ImageView>(R.id.img_photo_back_pic).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_back_pic).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_back_delete).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v == findViewById<ImageView>(R.id.img_photo_back_pic) || v == findViewById<TextView>(R.id.tv_back_pic) || v == findViewById<TextView>(R.id.tv_back_delete)
        ) {
            finish()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        sharedBitmap = null
    }
    companion object {
        /**
         * Carries the bitmap through a static field instead of Intent extras; it holds the last
         * launched bitmap until a PictureActivity is destroyed.
         */
        var sharedBitmap: Bitmap? = null

        fun launch(bitmap: Bitmap, context: Context?) {
            sharedBitmap = bitmap
            // If context is null, no activity starts, but sharedBitmap stays set until a later
            // PictureActivity is destroyed.
            context?.startActivity(Intent(WeatherApp.getAppContext(), PictureActivity::class.java))
        }
    }

}
