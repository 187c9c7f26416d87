package app.codec

import com.assaabloy.mobilekeys.api.ble.OpeningType

/**
 * Scan settings of a device: signal thresholds, flags, optional name and address, and the opening
 * types it is scanned for.
 */
class ScanSettings(
    val version: Int,
    val strongRssi: Int,
    val rssiThreshold: Int,
    val rssiDefault: Int,
    val rssiLostThreshold: Int,
    val isDebug: Boolean,
    val isBondingRequired: Boolean,
    val isPassive: Boolean,
    val deviceName: String?,
    val address: String?,
    val openingTypes: Set<OpeningType>
)
