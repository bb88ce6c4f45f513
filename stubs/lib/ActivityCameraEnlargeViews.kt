/*
 * Stand-in for the view accessors that the retired Kotlin Android Extensions plugin generated for
 * layout activity_camera_enlarge, so that CameraEnlargeActivity's synthetic import stays.
 */
package kotlinx.android.synthetic.main.activity_camera_enlarge

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar

import com.hair.lightning.R
import com.otaliastudios.cameraview.CameraView

val Activity.camera_play: CameraView get() = findViewById(R.id.camera_play)
val Activity.btn_play_photos: View get() = findViewById(R.id.btn_play_photos)
val Activity.btn_flash_light: ImageView get() = findViewById(R.id.btn_flash_light)
val Activity.btn_revert: View get() = findViewById(R.id.btn_revert)
val Activity.iv_back: ImageView get() = findViewById(R.id.iv_back)
val Activity.tv_back: View get() = findViewById(R.id.tv_back)
val Activity.btn_see_pic: View get() = findViewById(R.id.btn_see_pic)
val Activity.bar_one: SeekBar get() = findViewById(R.id.bar_one)
val Activity.bar_two: SeekBar get() = findViewById(R.id.bar_two)
