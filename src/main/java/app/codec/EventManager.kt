package app.codec

import android.content.Context
import com.assaabloy.mobilekeys.api.EventReceiver
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Carries events to the receivers added for their class (or a supertype of it), on the calling
 * thread. One instance per application.
 */
class EventManager private constructor() {
    private val receivers = ConcurrentHashMap<Class<*>, CopyOnWriteArrayList<EventReceiver>>()

    fun addReceiver(receiver: EventReceiver, eventClass: Class<*>) {
        receivers.getOrPut(eventClass) { CopyOnWriteArrayList() }.addIfAbsent(receiver)
    }

    fun removeReceiver(receiver: EventReceiver, eventClass: Class<*>) {
        receivers[eventClass]?.remove(receiver)
    }

    fun dispatch(event: Any) {
        for ((eventClass, list) in receivers) {
            if (eventClass.isInstance(event)) {
                for (receiver in list) {
                    receiver.onEvent(event)
                }
            }
        }
    }

    /**
     * Announces [event] to the receivers of its class, as [dispatch] does.
     */
    fun register(event: Any) {
        dispatch(event)
    }

    companion object {
        @Volatile
        private var instance: EventManager? = null

        @JvmStatic
        fun getInstance(context: Context): EventManager =
            instance ?: synchronized(this) {
                instance ?: EventManager().also { instance = it }
            }
    }
}
