package app.codec

import com.assaabloy.mobilekeys.api.ble.Device

/**
 * The data exchanged with a device over a GATT session.
 */
interface GattChannel {
    /**
     * @return false when no exchange can start with [device]
     */
    fun startChannel(device: Device): Boolean

    fun onDataReceived()

    fun onRawDataReceived(bytes: ByteArray)

    fun hasRemainingData(): Boolean

    fun remainingData(): ByteArray

    fun stopChannel()
}
