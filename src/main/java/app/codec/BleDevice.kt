package app.codec

/**
 * A reader seen over BLE.
 */
interface BleDevice {
    fun address(): String
}
