package app.framework.core.event

import android.content.Context
import android.content.Intent

/**
 * Hands each posted Intent to the handlers subscribed to its action, on the caller's thread.
 */
object EventBus {
    private val subscribers = mutableMapOf<String, MutableList<(Context, Intent) -> Unit>>()

    fun subscribe(action: String, handler: (Context, Intent) -> Unit) {
        subscribers.getOrPut(action) { mutableListOf() }.add(handler)
    }

    fun unsubscribe(action: String, handler: (Context, Intent) -> Unit) {
        subscribers[action]?.remove(handler)
    }

    fun post(context: Context, intent: Intent) {
        // A copy, as a handler may unsubscribe while the intent is delivered.
        subscribers[intent.action]?.toList()?.forEach { it(context, intent) }
    }
}
