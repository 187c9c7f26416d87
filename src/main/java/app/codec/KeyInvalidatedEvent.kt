package app.codec

/**
 * Sent when the key that sealed stored data can no longer be used.
 */
class KeyInvalidatedEvent : ReaderEvent
