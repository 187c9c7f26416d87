/*
 * Runs one BLE GATT client session: connecting, finding a known service, subscribing to its
 * characteristic, then trading data chunks with the device through a GattChannel. connect starts
 * the channel and opens the link through the subclass's connectGatt. Platform callbacks come back
 * in through onConnectionStateChanged, onServicesDiscovered, onMtuChanged, onNotification and
 * sendData, and these share gatt, targetDevice, channel, characteristic, pairKey and retriesLeft.
 * Every state change goes through updateSessionState, which tells the SessionObserver. A
 * disconnect while the state allows reconnection tears the link down and calls connect again, up
 * to MAX_RETRIES attempts; closeGatt resets all session fields.
 */
package app.codec

import android.app.ActivityManager
import android.app.AlarmManager
import android.app.DownloadManager
import android.app.KeyguardManager
import android.app.NotificationManager
import android.app.SearchManager
import android.app.UiModeManager
import android.app.job.JobScheduler
import android.app.usage.NetworkStatsManager
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.location.LocationManager
import android.media.AudioManager
import android.media.MediaRouter
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.PowerManager
import android.os.Vibrator
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import android.view.LayoutInflater
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

import com.assaabloy.mobilekeys.api.ble.Device
import com.assaabloy.mobilekeys.api.ble.SessionState
import com.assaabloy.mobilekeys.api.ble.util.GattErrors
import com.assaabloy.mobilekeys.api.ble.util.UuidPair
import com.assaabloy.mobilekeys.common.tools.HexUtils

import lookup.ReflectionNames

import java.lang.reflect.InvocationTargetException
import java.util.UUID

import kotlin.reflect.KClass

import org.slf4j.Logger
import org.slf4j.LoggerFactory

abstract class BleGattSession(
    val context: Context,
    private val gattCallbackFactory: GattCallbackFactory,
    private val uuidPairs: Map<Int, UuidPair>,
    private val sessionObserver: SessionObserver,
    val connectionSettings: ConnectionSettings,
    private val connectionMode: ConnectionSettings.ConnectionMode,
) : GattEventListener {
    private val logger: Logger = LoggerFactory.getLogger(BleGattSession::class.java)
    /**
     * Index into uuidPairs; it stays -1 until findServiceKey picks the service found on the
     * device, and the serviceUuid and characteristicUuid getters need it set.
     */
    private var pairKey: Int = -1
    private var sessionState = SessionState.CLOSED
    var targetDevice: BleDevice? = null
        private set
    private var gattCallback: GattCallback? = null
    private var gatt: BluetoothGatt? = null
    var channel: GattChannel? = null
        private set
    private var characteristic: BluetoothGattCharacteristic? = null
    /**
     * Counts down once per connect call and goes back to MAX_RETRIES in closeGatt or when
     * retryOrFail gives up.
     */
    private var retriesLeft: Int = MAX_RETRIES

    fun connect(bleDevice: BleDevice, channel: GattChannel): Boolean {
        bleDevice.address()
        this.channel = channel
        // The channel is stored before it is started, so a false start returns without any state
        // change but leaves the field set.
        if (!channel.startChannel(bleDevice as Device)) {
            return false
        }
        updateSessionState(SessionState.CONNECTING)
        val bluetoothDevice = remoteDevice(context, bleDevice.address())
        val callback = createGattCallback()
        gattCallback = callback
        // The attempt is counted before connectGatt runs, so it counts even when connectGatt
        // returns null.
        retriesLeft -= 1
        val connectedGatt = connectGatt(bluetoothDevice, callback)
        if (connectedGatt != null) {
            gatt = connectedGatt
            targetDevice = bleDevice
            // With AFTER_CONNECT the priority is requested as soon as connectGatt returns; with
            // ON_CONNECT it waits for onConnected.
            if (connectionMode == ConnectionSettings.ConnectionMode.AFTER_CONNECT) {
                requestConnectionPriority(connectedGatt, connectionSettings.connectionPriority)
            }
            return true
        }
        return false
    }

    private fun createGattCallback(): GattCallback = SessionGattCallback(gattCallbackFactory, this)

    abstract fun connectGatt(device: BluetoothDevice, callback: GattCallback): BluetoothGatt?

    // Looks up the Bluetooth system service and resolves the remote device by its address
    private fun remoteDevice(context: Context, address: String): BluetoothDevice {
        val applicationContext = context.applicationContext
        val serviceLookup: (String) -> Any? = { name -> applicationContext.getSystemService(name) }
        val serviceClass: KClass<*> = BluetoothManager::class
        // serviceClass is fixed to BluetoothManager::class, so only the BluetoothManager branch is
        // taken and the else branch is never reached.
        val serviceName = when (serviceClass) {
            PowerManager::class -> StringDecoder.decode("", '\u00a6', '\u0000')
            WindowManager::class -> StringDecoder.decode("", '|', '\u0004')
            LayoutInflater::class -> StringDecoder.decode("", '3', '\u0001')
            ActivityManager::class -> StringDecoder.decode("", '\u000c', '\u0003')
            AlarmManager::class -> StringDecoder.decodeKeyed("", '\r', 'C', '\u0001')
            NotificationManager::class -> StringDecoder.decode("", '\u0003', '\u0000')
            KeyguardManager::class -> StringDecoder.decodeKeyed("", 'Q', 'w', '\u0000')
            LocationManager::class -> StringDecoder.decodeKeyed("", 'h', '\u0096', '\u0002')
            SearchManager::class -> StringDecoder.decode("", '\u00b0', '\u0004')
            Vibrator::class -> StringDecoder.decode("", 'P', '\u0005')
            ConnectivityManager::class -> StringDecoder.decode("", '\u0092', '\u0003')
            WifiManager::class -> StringDecoder.decode("", '\u0097', '\u0004')
            AudioManager::class -> StringDecoder.decode("", '\u00a4', '\u0001')
            MediaRouter::class -> StringDecoder.decodeKeyed("", 'e', '0', '\u0000')
            TelephonyManager::class -> StringDecoder.decodeKeyed("", '\u00e4', ')', '\u0003')
            InputMethodManager::class -> StringDecoder.decode("", '/', '\u0004')
            UiModeManager::class -> StringDecoder.decodeKeyed("", '\u00c8', '\u00b5', '\u0002')
            DownloadManager::class -> StringDecoder.decodeKeyed("", '_', '`', '\u0001')
            BluetoothManager::class -> StringDecoder.decode("", 'T', '\u0002')
            BatteryManager::class -> StringDecoder.decode("", ')', '\u0005')
            JobScheduler::class -> StringDecoder.decodeKeyed("", 'v', 'R', '\u0003')
            SubscriptionManager::class -> StringDecoder.decode("", '+', '\u0004')
            NetworkStatsManager::class -> StringDecoder.decode("", '>', '\u0000')
            else -> throw UnsupportedServiceException(BluetoothManager::class.simpleName!!)
        }
        // getRemoteDevice resolves the address string through the adapter; on Android a malformed
        // address makes it throw IllegalArgumentException.
        return (serviceLookup(serviceName) as BluetoothManager).adapter.getRemoteDevice(address)
    }

    /**
     * Events from other devices are dropped by the address check, and events after the session
     * reaches a final state are ignored. STATE_CONNECTED with a non-success status matches no
     * branch and does nothing. A disconnect retries only when the current state's canReconnect
     * allows it; otherwise it is a real disconnect.
     */
    fun onConnectionStateChanged(gatt: BluetoothGatt, status: Int, newState: Int) {
        if (!matchesTargetAddress(gatt)) return

        if (!isSessionOpen()) return

        sessionState.toString()
        GattErrors.connectionStateToString(newState)

        when {
            newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS -> {
                onConnected(gatt)
            }

            newState == BluetoothProfile.STATE_DISCONNECTED && sessionState.canReconnect() -> {
                retryOrFail(status)
            }

            newState == BluetoothProfile.STATE_DISCONNECTED -> {
                onDisconnected(status)
            }
        }
    }

    /**
     * Does nothing without an open gatt. A static Thread method, looked up by a decoded name, is
     * called with 100L. InvocationTargetException is unwrapped so the catches below see the real
     * exception. If that call throws a RuntimeException or InterruptedException, both
     * DISCONNECTING and disconnect are skipped.
     */
    fun disconnectDelayed() {
        val connection = gatt ?: return
        val method = Thread::class.java.getMethod(
            ReflectionNames.decode("", '\u0088', '\u0001'),
            java.lang.Long.TYPE,
        )
        try {
            try {
                method.invoke(null, 100L)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
            updateSessionState(SessionState.DISCONNECTING)
            connection.disconnect()
        } catch (e: RuntimeException) {
        } catch (e: InterruptedException) {
        }
    }

    /**
     * The first uuidPairs entry whose service exists on the device sets pairKey. If
     * shouldSubscribe returns true, the method ends here; onMtuChanged is the other path that
     * calls subscribeNotifications.
     */
    fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
        if (!isSessionOpen()) return

        GattErrors.gattStatusToMessage(status)
        findServiceKey(gatt)
        updateSessionState(SessionState.DISCOVERED)
        if (this.shouldSubscribe(gatt)) return
        subscribeNotifications(gatt)
    }

    abstract fun shouldSubscribe(gatt: BluetoothGatt): Boolean

    /**
     * The subclass handles the status first, and subscription goes ahead whatever the status was.
     */
    fun onMtuChanged(gatt: BluetoothGatt, status: Int, mtu: Int) {
        onStatusChanged(status)
        updateSessionState(SessionState.MTU_UPDATED)
        subscribeNotifications(gatt)
    }

    abstract fun onStatusChanged(status: Int)

    fun onNotification(gatt: BluetoothGatt) {
        receiveData(gatt)
    }

    /**
     * Bytes from a device other than the target are dropped. Otherwise the channel is told about
     * the arrival and given the raw bytes, and receiveData either sends the next pending chunk or
     * switches to RECEIVE.
     */
    fun sendData(gatt: BluetoothGatt, bytes: ByteArray) {
        if (!matchesTargetAddress(gatt)) {
            StringBuilder(StringDecoder.decode("", '\u00af', '\u0001')).append(HexUtils.toHex(bytes))
                .append(StringDecoder.decode("", 'M', '\u0005'))
            return
        }

        channel?.run {
            onDataReceived()
            HexUtils.toHex(bytes)
            onRawDataReceived(bytes)
            receiveData(gatt)
        }
    }

    /**
     * Compares by identity, so errors from an earlier, replaced BluetoothGatt are ignored. The
     * observer gets the current device and state after the disconnect has been requested.
     */
    override fun onGattError(gatt: BluetoothGatt, exception: GattException) {
        if (gatt !== this@BleGattSession.gatt) return
        val gattDevice = targetDevice

        disconnectDelayed()
        sessionObserver.onDisconnecting(gattDevice, sessionState)
    }

    /**
     * If the channel still holds outgoing data, its next chunk is written. Otherwise the state
     * becomes RECEIVE while the session waits for the device's notification.
     */
    private fun receiveData(gatt: BluetoothGatt) {
        val gattChannel = channel ?: return
        if (gattChannel.hasRemainingData()) {
            val bytesToSend = gattChannel.remainingData()
            writeBytes(gatt, bytesToSend)
        } else {
            updateSessionState(SessionState.RECEIVE)
        }
    }

    fun isSessionOpen() = !sessionState.isFinal

    /**
     * If there is no gatt it returns false before the try, so the fields are not reset. When there
     * is a gatt, the finally block resets every field and ends in CLOSED, whether close succeeds
     * or throws; balanced priority is requested before the link is closed.
     */
    fun closeGatt(): Boolean {
        val closedGatt = gatt ?: return false
        try {
            requestConnectionPriority(
                closedGatt, BluetoothGatt.CONNECTION_PRIORITY_BALANCED
            )
            closedGatt.close()
            return true
        } catch (e: RuntimeException) {
            return false
        } finally {
            gatt = null
            this.gattCallback = null
            targetDevice = null
            channel?.stopChannel()
            channel = null
            retriesLeft = MAX_RETRIES
            updateSessionState(SessionState.CLOSED)
        }
    }

    abstract fun requestConnectionPriority(gatt: BluetoothGatt, connectionPriority: Int)

    /**
     * After closeGatt, targetDevice is null, so the comparison is made against null.
     */
    private fun matchesTargetAddress(gatt: BluetoothGatt): Boolean {
        val gattDevice = gatt.device
        return gattDevice.address == targetDevice?.address()
    }

    /**
     * The observer gets retriesLeft after this attempt's decrement, then service discovery begins.
     */
    private fun onConnected(gatt: BluetoothGatt) {
        updateSessionState(SessionState.CONNECTED)
        if (connectionMode == ConnectionSettings.ConnectionMode.ON_CONNECT) {
            requestConnectionPriority(gatt, connectionSettings.connectionPriority)
        }
        sessionObserver.onConnected(targetDevice, retriesLeft)
        discoverServices(gatt)
    }

    /**
     * DISCOVERING is set only after the platform accepts the request; a refused request throws
     * instead.
     */
    private fun discoverServices(gatt: BluetoothGatt) {
        val success = gatt.discoverServices()
        if (!success) throw GattException(StringDecoder.decodeKeyed("", '\u0096', 'Y', '\u0003'), true)
        updateSessionState(SessionState.DISCOVERING)
    }

    private fun findServiceKey(gatt: BluetoothGatt) {
        pairKey = uuidPairs.entries.find { gatt.getService(it.value.serviceUuid) != null }?.key
            ?: throw GattException(StringDecoder.decodeKeyed("", 'U', '8', '\u0001'))
    }

    private val serviceUuid: UUID
        get() = uuidPairs[pairKey]!!.serviceUuid

    private val characteristicUuid: UUID
        get() = uuidPairs[pairKey]!!.characteristicUuid

    /**
     * Needs pairKey from findServiceKey. Writes are set to WRITE_TYPE_NO_RESPONSE for writeBytes
     * to use later. Enabling notifications takes both the local setCharacteristicNotification call
     * and writing ENABLE_NOTIFICATION_VALUE to the descriptor on the device. SUBSCRIBING is set
     * only once the descriptor write has been accepted.
     */
    private fun subscribeNotifications(gatt: BluetoothGatt) {
        val uuid = characteristicUuid
        val service = gatt.getService(serviceUuid)
        val characteristic =
            service.getCharacteristic(uuid)
                ?: throw GattException(StringDecoder.decode("", '\b', '\u0003') + uuid, true)
        this.characteristic = characteristic

        characteristic.writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
        StringBuilder(StringDecoder.decode("", '\u0099', '\u0004')).append(uuid)
        gatt.setCharacteristicNotification(characteristic, true)
        val descriptor = characteristic.getDescriptor(CLIENT_CONFIG_UUID)
        StringBuilder(StringDecoder.decodeKeyed("", '\u0014', '5', '\u0001')).append(descriptor.characteristic.uuid)
        descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
        val success = gatt.writeDescriptor(descriptor)
        if (!success) {
            throw GattException(StringDecoder.decodeKeyed("", '\u00a6', 'V', '\u0003') + CLIENT_CONFIG_UUID.toString())
        }
        updateSessionState(SessionState.SUBSCRIBING)
    }

    /**
     * State changes to TRANSMIT before the write. The characteristic must already be cached by
     * subscribeNotifications, and a write refused by the platform throws with the bytes in hex.
     */
    private fun writeBytes(gatt: BluetoothGatt, bytes: ByteArray) {
        updateSessionState(SessionState.TRANSMIT)

        val char =
            characteristic ?: throw GattException(StringDecoder.decode("", 'N', '\u0003'), true)

        char.value = bytes
        val success = gatt.writeCharacteristic(char)
        if (!success) {
            throw GattException(
                StringDecoder.decode("", '\u008f', '\u0003') + HexUtils.toHex(bytes),
                true
            )
        }
        HexUtils.toHex(bytes)
    }

    /**
     * This is the only place sessionState is assigned. The observer is called on every change,
     * even when the new state equals the old one.
     */
    fun updateSessionState(newState: SessionState) {
        this.sessionState = newState
        sessionObserver.onStateChanged(newState)
    }

    /**
     * Returns quietly if gatt, channel or device is gone. Trace with MAX_RETRIES 3: the first
     * connect leaves 2; a retry tears down and reconnects, leaving 1. The next retry sees 1, calls
     * the Thread method with 200L, reconnects and leaves 0. The following disconnect finds 0, sets
     * DISCONNECTED, resets the count to 3 and throws, so there are three connect attempts in all.
     */
    private fun retryOrFail(status: Int) {
        val connection = gatt ?: return
        val connectionChannel = channel ?: return
        val gattDevice = targetDevice ?: return
        if (retriesLeft <= 0) {
            val message = StringDecoder.decodeKeyed("", '\u0013', '\u00b0', '\u0001') + MAX_RETRIES +
                StringDecoder.decodeKeyed("", '\u00fb', '8', '\u0001')
            updateSessionState(SessionState.DISCONNECTED)
            retriesLeft = MAX_RETRIES
            throw GattException(message, true)
        }
        GattErrors.gattConnectionStatusToMessage(status)
        connectionChannel.stopChannel()
        connection.disconnect()
        connection.close()
        if (retriesLeft == 1) {
            val method = Thread::class.java.getMethod(
                ReflectionNames.decode("", 'Q', '\u0002'),
                java.lang.Long.TYPE,
            )
            try {
                try {
                    method.invoke(null, 200L)
                } catch (e: InvocationTargetException) {
                    throw e.cause!!
                }
            } catch (e: InterruptedException) {
            }
        }
        connect(gattDevice, connectionChannel)
    }

    /**
     * Status 0 (GATT_SUCCESS) is reported as onDisconnected and any other status as
     * onDisconnecting. The observer then sees DISCONNECTED, followed by CLOSED from closeGatt.
     */
    private fun onDisconnected(status: Int) {
        if (status == 0) {
            sessionObserver.onDisconnected(targetDevice, sessionState)
        } else sessionObserver.onDisconnecting(targetDevice, sessionState)
        updateSessionState(SessionState.DISCONNECTED)
        closeGatt()
    }

    companion object {
        /**
         * Total connect attempts per session before retryOrFail throws.
         */
        private const val MAX_RETRIES = 3
        const val MAX_MTU = 517
        private val CLIENT_CONFIG_UUID = UUID.fromString(StringDecoder.decodeKeyed("", '7', '\u0080', '\u0000'))
    }
}
