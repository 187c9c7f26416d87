package app.codec

interface Clock {
    /**
     * The current time in milliseconds.
     */
    fun now(): Long
}
