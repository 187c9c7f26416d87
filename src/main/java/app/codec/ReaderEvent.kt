package app.codec

/**
 * An event that the SDK sends through [EventManager].
 */
interface ReaderEvent
