package app.codec

import com.assaabloy.mobilekeys.api.ble.OpeningType

/**
 * How readers are found and connected to.
 */
interface ConnectionConfig {
    val codes: List<Int>
    val connectionTimeout: Int
    val disconnectionTimeout: Int
    val scanTimeout: Long
    val isEnabled: Boolean
    val retryDelay: Int
    val retryCount: Int
    val attemptCount: Int
    val tag: String
    val deviceName: String?
    val address: String?
    val isDebug: Boolean
    val isBondingRequired: Boolean
    val keyAlias: String?
    val isPassive: Boolean
    val isConnectable: Boolean
    val advertisingInterval: Int
    val connectionPriority: Int
    val rssiDefault: Int
    val rssiThreshold: Int
    val rssiLostThreshold: Int
    val strongRssi: Int
    val openingTypes: Set<OpeningType>

    fun physicalFlags(): Int

    fun autoConnect(): Boolean
}
