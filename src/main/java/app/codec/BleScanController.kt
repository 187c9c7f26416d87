package app.codec

import android.content.Context
import com.assaabloy.mobilekeys.api.ble.RootOpeningTrigger
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import com.assaabloy.mobilekeys.api.ble.SignalFilterCreator

/**
 * Drives a BLE scan for readers (see [BleScanTask]) and follows the GATT session it opens. It
 * supplies the parts that the scan is set up with.
 */
abstract class BleScanController : SessionObserver {

    abstract fun startScan(starter: ScanStarter)

    abstract fun createSignalFilter(
        configuration: ScanConfiguration,
        gattCallbackFactory: GattCallbackFactory,
        signalFilterCreator: SignalFilterCreator?
    ): SignalFilter

    /**
     * The event manager that the scan's events go through.
     */
    abstract fun getEventSource(): EventManager

    abstract fun gattCallbackFactory(): GattCallbackFactory

    abstract fun gattSessionBuilder(): GattSessionBuilder

    abstract fun readerScannerFactory(): ReaderScannerFactory

    abstract fun onScanStarted()

    /**
     * Everything a scan starts with.
     */
    class ScanStarter(
        val scanTracker: ScanTracker,
        val context: Context,
        val signalFilter: SignalFilter,
        val rootOpeningTrigger: RootOpeningTrigger,
        val cardCommand: CardCommand,
        val configuration: ScanConfiguration,
        val readerScanner: ReaderScanner,
        val gattSession: BleGattSession
    )
}

fun gattCallbackFactoryOf(controller: BleScanController): GattCallbackFactory = controller.gattCallbackFactory()

fun sessionBuilder(controller: BleScanController): GattSessionBuilder = controller.gattSessionBuilder()

fun readerScannerFactory(controller: BleScanController): ReaderScannerFactory = controller.readerScannerFactory()

fun onScanStarted(controller: BleScanController) = controller.onScanStarted()
