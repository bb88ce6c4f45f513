/*
 * Stand-in for the Toasty library (es.dmoral.toasty), which Maven Central does not serve: the one
 * call the app makes, handed on to Android's Toast.
 */
package es.dmoral.toasty

import android.content.Context
import android.widget.Toast

object Toasty {
    @JvmStatic
    fun normal(context: Context, message: CharSequence): Toast {
        return Toast.makeText(context, message, Toast.LENGTH_SHORT)
    }
}
