package app.codec

import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.seos.access.apdu.StatusWord
import java.io.IOException

/**
 * A connection to the card of [mobileKeys] over [transport]. A response ends with its ISO 7816 status word
 * (SW1 SW2), which [transmit] splits from the response data.
 */
class CardConnection @JvmOverloads constructor(
    val mobileKeys: MobileKeys,
    private val transport: Transport = DefaultTransport()
) {
    var isOpen = false
        private set

    fun open() {
        isOpen = true
    }

    @Throws(IOException::class)
    fun close() {
        isOpen = false
        transport.closeChannel()
    }

    @Throws(IOException::class)
    fun transmit(command: ByteArray): Response {
        check(isOpen) { "Card connection is not open" }
        val response = transport.send(CommandFrame(command)).bytes
        if (response.size < 2) {
            throw IOException("Response without status word")
        }
        return Response(
            StatusWord.fromBytes(response[response.size - 2], response[response.size - 1]),
            response.copyOf(response.size - 2)
        )
    }

    class Response(val statusWord: StatusWord, val responseBytes: ByteArray)
}
