/*
 * Runs a reader session over a card connection. Commands are sent as bytes, and non-success status
 * words and failures are reported to a status word listener, yet each call still returns an
 * ApduResult.
 */
package app.codec

import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.session.ReaderSession
import com.assaabloy.seos.access.apdu.ApduCommand
import com.assaabloy.seos.access.apdu.ApduResult
import com.assaabloy.seos.access.apdu.StatusWord

internal class MobileReaderSession(
    mobileKeys: MobileKeys,
    private val environment: CardSession
) : ReaderSession {

    /**
     * The connection is created and opened on first access, so calling close or isSessionOpen
     * before any process call opens a connection.
     */
    private val cardSession: CardConnection by lazy { CardConnection(mobileKeys).also { it.open() } }
    /**
     * The channel is built and initialized at construction, and the cast throws ClassCastException
     * when mobileKeys is not MobileKeysInternal.
     */
    private val channel = CommandChannel((mobileKeys as MobileKeysInternal).eventManager).also { it.initialize() }

    init {
        environment.eventManager.register(environment.state)
    }

    override fun close() {
        val logger = environment.logger
        cardSession.close()
        // The connection is closed before the channel is handed over. Credentials are then
        // registered in place of the state registered in init.
        environment.handleCommand(channel)
        environment.eventManager.register(environment.credentials)
    }

    override fun isSessionOpen() = cardSession.isOpen

    override fun process(command: ApduCommand) =
        with (StatusWordListener(this)) {
            try {
                with (cardSession.transmit(command.toBytes())) {
                    // A non-success word is reported, but the response bytes are still returned.
                    if (statusWord != StatusWord.NO_ERROR) {
                        invoke(statusWord)
                    }
                    ApduResult(responseBytes)
                }
            } catch (e: Exception) {
                (e as? StatusWordException).let { statusWordException ->
                    (statusWordException?.statusWord ?: StatusWord.FILE_NOT_FOUND).toBytes().let {
                        with (environment.logger) {
                            ApduResult(it)
                        }
                    }.also {
                        invoke(statusWordException?.statusWord ?: StatusWord.UNKNOWN)
                    }
                }
            }
        }

}
