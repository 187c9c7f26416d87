package app.codec

import android.bluetooth.BluetoothGattCallback

/**
 * The callback that a GATT connection reports to.
 */
open class GattCallback : BluetoothGattCallback()
