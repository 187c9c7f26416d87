package app.codec

/**
 * Filters the signal strengths that a scan sees.
 */
interface SignalFilter
