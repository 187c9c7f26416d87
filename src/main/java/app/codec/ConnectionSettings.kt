package app.codec

/**
 * How a GATT session connects.
 */
interface ConnectionSettings {
    /**
     * The BluetoothGatt connection priority to request.
     */
    val connectionPriority: Int

    /**
     * When the connection priority is requested.
     */
    enum class ConnectionMode {
        ON_CONNECT,
        AFTER_CONNECT
    }
}
