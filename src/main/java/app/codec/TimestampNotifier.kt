/*
 * On each tick, passes SystemClock.elapsedRealtime(), in milliseconds since boot, to listener
 * unless entries is empty; the tick argument is ignored.
 */
package app.codec

import android.os.SystemClock

class TimestampNotifier<T>(val entries: Map<String, T>, val listener: (Long) -> Unit) : Callback<Void> {

    override fun onTick(v: Void?)
    {
        if (!entries.isNotEmpty()) {
            return
        }
        return listener(SystemClock.elapsedRealtime())
    }

}
