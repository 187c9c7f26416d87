package app.codec

import android.content.Context
import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import com.selbevia.origo.reader.ReaderDevice
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * One scan for readers with [configuration], reporting to [listener]: started, then scanning,
 * until stopped. While it scans, the readers in range go to the configuration's root opening
 * trigger.
 */
open class ScanSession(
    val context: Context,
    val configuration: ScanConfiguration,
    val listener: ScanListener,
    val mobileKeys: MobileKeys
) {
    private val logger: Logger = LoggerFactory.getLogger(ScanSession::class.java)

    @Volatile
    var isStarted = false
        private set

    @Volatile
    var isScanning = false
        private set

    private val rangeListener = ReaderDevice.RangeListener { configuration.rootOpeningTrigger.onReadersInRange(it) }

    open fun start() {
        isStarted = true
        logger.debug("Scan session {} started", listener.name)
    }

    open fun startScanning() {
        isScanning = true
        logger.debug("Scan session {} scanning", listener.name)
        ReaderDevice.addRangeListener(rangeListener)
    }

    /**
     * Ends the scan, then runs [onStopped].
     */
    open fun stop(onStopped: () -> Unit) {
        ReaderDevice.removeRangeListener(rangeListener)
        configuration.rootOpeningTrigger.onReadersInRange(emptyList())
        isScanning = false
        isStarted = false
        logger.debug("Scan session {} stopped", listener.name)
        onStopped()
    }
}
