/*
 * An image view that scales itself about its centre as fingers pinch, kept between 1x and 5x.
 */
package com.valnevex.weather.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector

import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view that a pinch zooms, between its own size and five times that.
 */
class ScaleView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Multiplies the current scale: 4.5 × 1.2 = 5.4 is clamped to 5. scaleY copies scaleX,
            // so the aspect ratio holds.
            val scale = (scaleX * detector.scaleFactor).coerceIn(1f, 5f)
            scaleX = scale
            scaleY = scale
            return true
        }
    })

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        // Claims every event, so the detector keeps receiving the rest of the gesture.
        return true
    }
}
