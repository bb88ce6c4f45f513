package app.light.core.ui.common

import android.graphics.Bitmap
import android.view.View

/**
 * Hides the preview that shows the bitmap.
 */
class PhotoPreviewClickListener(private val preview: View, private val bitmap: Bitmap) : View.OnClickListener {
    override fun onClick(v: View?) {
        preview.visibility = View.GONE
    }
}
