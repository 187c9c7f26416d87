package app.codec

import android.content.Context
import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * One scan for readers with [configuration], reporting to [listener]: started, then scanning,
 * until stopped.
 */
open class ScanSession(
    val context: Context,
    val configuration: ScanConfiguration,
    val listener: ScanListener2,
    val mobileKeys: MobileKeys
) {
    private val logger: Logger = LoggerFactory.getLogger(ScanSession::class.java)

    @Volatile
    var isStarted = false
        private set

    @Volatile
    var isScanning = false
        private set

    open fun start() {
        isStarted = true
        logger.debug("Scan session {} started", listener.name)
    }

    open fun startScanning() {
        isScanning = true
        logger.debug("Scan session {} scanning", listener.name)
    }

    /**
     * Ends the scan, then runs [onStopped].
     */
    open fun stop(onStopped: () -> Unit) {
        isScanning = false
        isStarted = false
        logger.debug("Scan session {} stopped", listener.name)
        onStopped()
    }
}
