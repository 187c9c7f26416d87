package app.codec

import android.bluetooth.le.ScanCallback
import android.content.Context
import com.assaabloy.mobilekeys.api.ble.util.UuidPair

/**
 * Opens the GATT session of a scan.
 */
interface GattSessionBuilder {
    fun openGattSession(
        context: Context,
        gattCallbackFactory: GattCallbackFactory,
        uuidPairs: Map<Int, UuidPair>,
        sessionObserver: SessionObserver,
        connectionSettings: ConnectionSettings,
        scanCallback: ScanCallback
    ): BleGattSession
}
