package app.codec

import android.os.SystemClock

/**
 * Milliseconds since boot, which do not jump when the wall clock is set.
 */
class ElapsedRealtimeClock : Clock {
    override fun now(): Long = SystemClock.elapsedRealtime()
}
