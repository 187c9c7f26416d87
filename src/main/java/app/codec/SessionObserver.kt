package app.codec

import com.assaabloy.mobilekeys.api.ble.SessionState

/**
 * Follows a GATT session's states and its connection to a device.
 */
interface SessionObserver {
    fun onStateChanged(state: SessionState)

    fun onConnected(device: BleDevice?, retriesLeft: Int)

    fun onDisconnecting(device: BleDevice?, state: SessionState)

    fun onDisconnected(device: BleDevice?, state: SessionState)
}
