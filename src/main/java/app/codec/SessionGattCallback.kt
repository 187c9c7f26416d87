package app.codec

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor

/**
 * Passes a GATT connection's events to [session]; a [GattException] thrown while handling one
 * goes to the session's [BleGattSession.onGattError].
 */
class SessionGattCallback(
    private val factory: GattCallbackFactory,
    private val session: BleGattSession
) : GattCallback() {

    private inline fun handle(gatt: BluetoothGatt, block: () -> Unit) {
        try {
            block()
        } catch (e: GattException) {
            session.onGattError(gatt, e)
        }
    }

    override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) =
        handle(gatt) { session.onConnectionStateChanged(gatt, status, newState) }

    override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) =
        handle(gatt) { session.onServicesDiscovered(gatt, status) }

    override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) =
        handle(gatt) { session.onMtuChanged(gatt, status, mtu) }

    /**
     * Subscribed: the session may send.
     */
    override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) =
        handle(gatt) { session.onNotification(gatt) }

    /**
     * A fragment went out: the session sends the next one.
     */
    override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) =
        handle(gatt) { session.onNotification(gatt) }

    /**
     * Data came from the device.
     */
    @Suppress("DEPRECATION")
    override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) =
        handle(gatt) { session.sendData(gatt, characteristic.value) }
}
