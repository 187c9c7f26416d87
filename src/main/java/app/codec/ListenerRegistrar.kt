/*
 * Routes events of one class from the shared EventManager to a single listener. registerReceiver
 * stores the listener and subscribes for eventClass, onEvent passes each event to the dispatcher,
 * and unregisterReceiver clears the listener and unsubscribes.
 */
package app.codec

import android.content.Context

import com.assaabloy.mobilekeys.api.EventReceiver

/**
 * utility class making registration and de-registration of listeners easier
 *
 */
open class ListenerRegistrar<ListenerType>(context: Context, private val eventClass: Class<*>, private val dispatcher: Dispatcher<ListenerType>) : EventReceiver {
    private var listener: ListenerType? = null
    /**
     * Built from the application context rather than the Context passed in.
     */
    private val eventManager: EventManager = EventManager.getInstance(context.applicationContext)


    override fun onEvent(event: Any) {
        // Read once into a local, so the null check and the dispatch see the same listener even if
        // unregisterReceiver clears the field in between.
        val localListener = listener
        if (localListener != null) {
            dispatcher.eventReceived(localListener, event)
        }
    }

    open fun registerReceiver(listener: ListenerType) {
        this.listener = listener
        eventManager.addReceiver(this, eventClass)
    }

    open fun unregisterReceiver() {
        listener = null
        eventManager.removeReceiver(this, eventClass)
    }

    interface Dispatcher<T> {
        fun eventReceived(listener: T, event: Any)
    }
}
