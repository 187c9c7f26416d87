/*
 * Sets up and starts a BLE scan when run. It creates a scan tracker, opens a GATT session wired to
 * the tracker's callback, creates the configuration's root opening trigger for the controller,
 * then hands all of these to controller.startScan in one ScanStarter before reporting that the
 * scan started.
 */
package app.codec

import android.content.Context
import android.content.IntentFilter

import com.assaabloy.mobilekeys.api.ble.ScanConfiguration

class BleScanTask(val controller: BleScanController, val context: Context, val configuration: ScanConfiguration) : Runnable {

    override fun run() {
        val scanTracker = ScanTracker()
        // The session is opened before the scan starts so that this same session object can be
        // passed into the ScanStarter.
        val gattSession = sessionBuilder(controller).openGattSession(context, gattCallbackFactoryOf(controller), configuration.lockServiceCodeUuids(), controller, configuration.getReaderConnectionParams(), scanTracker.createCallback())
        configuration.getRootOpeningTrigger().create(controller)
        // The reader scanner is initialized through apply before the starter receives it.
        controller.startScan(BleScanController.ScanStarter(scanTracker, context, controller.createSignalFilter(configuration, gattCallbackFactoryOf(controller), configuration.getReaderScanningParams().getSignalFilterCreator()), configuration.getRootOpeningTrigger(), CardCommand(controller.getEventSource()), configuration, readerScannerFactory(controller).createScanner(context, gattCallbackFactoryOf(controller), controller, configuration).apply { initialize() }, gattSession))
        // The filter is built but not registered anywhere
        IntentFilter(StringDecoder.decode("", '\u00fc', '\u0001')).addAction(StringDecoder.decode("", '\u0095', '\u0003'))
        onScanStarted(controller)
    }

}
