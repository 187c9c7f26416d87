package app.codec

import android.content.Context
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration

interface ReaderScannerFactory {
    fun createScanner(
        context: Context,
        gattCallbackFactory: GattCallbackFactory,
        controller: BleScanController,
        configuration: ScanConfiguration
    ): ReaderScanner
}
