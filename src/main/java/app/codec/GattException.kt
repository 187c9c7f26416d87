package app.codec

/**
 * A GATT operation failed; [fatal] when the session cannot go on.
 */
class GattException @JvmOverloads constructor(message: String, val fatal: Boolean = false) : RuntimeException(message)
