package app.codec

import android.bluetooth.BluetoothGatt

interface GattEventListener {
    fun onGattError(gatt: BluetoothGatt, exception: GattException)
}
