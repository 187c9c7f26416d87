package app.codec

import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps the latest scan result of each device address that its callbacks see.
 */
class ScanTracker {
    private val latestResults = ConcurrentHashMap<String, ScanResult>()

    fun createCallback(): ScanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            latestResults[result.device.address] = result
        }
    }
}
