/*
 * Runs an Android service that starts one BLE scan session for reader connections and stops it
 * when the service is destroyed. onStartCommand first applies the foreground notification from the
 * intent extras. It then checks BLE permission, API initialization and BLE support, and stops
 * itself if any check fails. Otherwise it builds a listener, configuration and session through the
 * open getters, which subclasses can override. The companion's shared started flag ties
 * onStartCommand, onDestroy and stopScanning together, so only one start per running period
 * creates a session.
 */
package app.codec

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.ReaderConnectionController
import com.assaabloy.mobilekeys.api.ble.BleScanService
import com.assaabloy.mobilekeys.api.ble.BleSupportHelper
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import com.assaabloy.mobilekeys.api.util.AndroidComponentUtil
import java.util.concurrent.atomic.AtomicBoolean
import org.slf4j.Logger
import org.slf4j.LoggerFactory

abstract class KeyScanService : Service() {
    private var listener: ScanListener? = null
    private var scanSession: ScanSession? = null
    private var foregroundNotification: Notification? = null

    companion object {
        // Intent extra keys, decoded through StringCodec at class init.
        @JvmField
        var notificationExtra: String = ""

        @JvmField
        var stopExtra: String = ""

        private const val notificationId = 432

        init {
            notificationExtra = StringCodec.decodeBlocks(notificationExtra, '\u00e1', '\u0086', '\u0001')
            stopExtra = StringCodec.decodeBlocks(stopExtra, 'u', '\u00b0', '\u0003')
        }

        /**
         * Shared by every instance and by stopScanning: set by the first onStartCommand call, and
         * cleared by a failed check, by onDestroy or by stopScanning.
         */
        private val started = AtomicBoolean(false)

        private val logger: Logger = LoggerFactory.getLogger(Companion::class.java)!!

        init {
            // This block runs after the one above, so these assignments are the values the fields
            // keep.
            notificationExtra = StringCodec.decode("", '\u00d3', '\u0003')
            stopExtra = StringCodec.decode("", '\u0006', '\u0001')
        }

        @JvmStatic
        fun stopScanning(context: Context) {
            // Only a call that finds the flag set does anything; a repeated call while the flag is
            // clear returns without touching the service.
            if (started.compareAndSet(true, false)) {
                context.stopService(Intent(context, BleScanService::class.java))
                // Disables the BleScanService component after stopping it.
                AndroidComponentUtil.toggleComponent(context, BleScanService::class.java, false)
            }
        }
    }

    open fun getMobileKeys(): MobileKeys {
        return MobileKeysApi.getInstance().mobileKeys
    }

    open fun getScanConfiguration(): ScanConfiguration {
        return getReaderConnectionController().scanConfiguration
    }

    open fun createScanSession(config: ScanConfiguration, scanListener: ScanListener): ScanSession {
        return ScanSession(applicationContext, config, scanListener, getMobileKeys())
    }

    open fun getReaderConnectionController(): ReaderConnectionController {
        return MobileKeysApi.getInstance().readerConnectionController
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onDestroy() {
        super.onDestroy()
        started.set(false)
        // The listener reference is dropped inside the callback passed to stop, not right away.
        scanSession?.stop { listener = null }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null) {
            // A supplied notification is kept so that a later plain start command can put the
            // service back in the foreground.
            val notification = intent.getParcelableExtra<Notification>(notificationExtra)
            if (notification != null) {
                foregroundNotification = notification
                startForeground(notificationId, notification)
            } else if (intent.hasExtra(stopExtra)) {
                stopForeground(true)
                foregroundNotification = null
            } else {
                // A start command with neither extra reapplies the last kept notification, if
                // there is one.
                foregroundNotification?.let {
                    startForeground(notificationId, it)
                }
            }
        }

        // True only for the call that flips the flag from false to true; later calls while it is
        // set skip session creation.
        val hasStarted = started.compareAndSet(false, true)

        // The flag may already have been set above, so failing here must clear it or later starts
        // would never create a session.
        if (!BleSupportHelper.hasBlePermission(this) || !MobileKeysApi.getInstance().isInitialized ||
                !BleSupportHelper.supportsBle(this)) {
            started.set(false)
            stopSelf()
            return START_STICKY
        }

        if (hasStarted) {
            val scanListener = ScanListener.create(StringCodec.decode("", '_', '\u0004'))
            listener = scanListener
            val configuration = getScanConfiguration()
            val scanSession = createScanSession(configuration, scanListener)
            scanSession.start()
            scanSession.startScanning()
            this.scanSession = scanSession
        }
        return START_STICKY
    }
}
