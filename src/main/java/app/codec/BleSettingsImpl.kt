/*
 * Supplies fixed connection and transport settings, taking only the list of codes from the caller.
 * buildDeviceInfo packs the RSSI values and opening types into a ScanSettings. It then gets a UUID
 * by reflectively calling a static no-argument method of UUID whose name comes from
 * ReflectionNames, and wraps both in a DeviceInfo.
 */
package app.codec

import com.assaabloy.mobilekeys.api.ble.OpeningType
import lookup.ReflectionNames
import java.lang.reflect.InvocationTargetException
import java.util.UUID

class BleSettingsImpl(
    override val codes: List<Int>
) : ConnectionConfig, TransportConfig {
    override val connectionTimeout: Int = 2000
    override val disconnectionTimeout: Int = 5_000
    override val scanTimeout: Long = 1_000L
    override val apduTimeout: Int = 500
    override val apduFragmentTimeout: Int = 100
    override val isEnabled: Boolean = true
    override val mtuOffset: Int = 0
    override val retryDelay: Int = 0
    override val retryCount: Int = 2
    override val attemptCount: Int = 2
    override val tag: String = StringDecoder.decodeBlocks("", '6', '»', '\u0002')
    override val deviceName: String? = null
    override val address: String? = null
    override val characteristic: String = StringDecoder.decodeBlocks("", ' ', 'x', '\u0000')
    override val descriptor: String = StringDecoder.decode("", '£', '\u0000')
    override val eotPayload: ByteArray = byteArrayOf()
    override val isDebug: Boolean = false
    override val isBondingRequired: Boolean = false
    override val keyAlias: String? = null
    override val isPassive: Boolean = false
    override val isConnectable: Boolean = true
    override val advertisingInterval: Int = 302

    override fun physicalFlags(): Int = 0

    override fun transportFlags(): Int = 0

    override fun autoConnect(): Boolean = false

    override fun shouldNegotiateMtu(): Boolean = true

    override val connectionPriority: Int = 0
    override val rssiDefault: Int = -65
    override val rssiThreshold: Int = -65
    override val rssiLostThreshold: Int = -75
    override val strongRssi: Int = -39
    override val openingTypes: Set<OpeningType> = setOf(OpeningType.PROXIMITY)

    fun buildDeviceInfo(): DeviceInfo {
        // The RSSI fields are passed by position as strongRssi, rssiThreshold, rssiDefault,
        // rssiLostThreshold, so reordering them here changes what ScanSettings receives.
        val settings = ScanSettings(
            1,
            strongRssi,
            rssiThreshold,
            rssiDefault,
            rssiLostThreshold,
            false,
            false,
            false,
            null,
            null,
            openingTypes
        )
        val uuidClass = UUID::class.java
        // getMethod with no parameter types finds only a public no-argument method, so the
        // resolved name must match such a method on UUID or NoSuchMethodException is thrown.
        val method = uuidClass.getMethod(
            ReflectionNames.methodName("", '[', 'C', '\u0001')
        )
        // invoke(null) works because the method is static; anything it throws arrives wrapped in
        // InvocationTargetException, so its cause is rethrown to give callers the original
        // exception.
        val uuid = try {
            method.invoke(null)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        // The cast fails with ClassCastException if the invoked method returns something other
        // than a UUID; magicInfo and position are the same constant values for every DeviceInfo
        // built here.
        return DeviceInfo(
            uuid = uuid as UUID,
            scanSettings = settings,
            magicInfo = "",
            position = 0
        )
    }
}
