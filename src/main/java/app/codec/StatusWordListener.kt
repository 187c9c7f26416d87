package app.codec

import com.assaabloy.mobilekeys.api.session.ReaderSession
import com.assaabloy.seos.access.apdu.StatusWord
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Logs the status words other than no error that [session]'s commands get.
 */
class StatusWordListener(private val session: ReaderSession) : (StatusWord) -> Unit {
    private val logger: Logger = LoggerFactory.getLogger(StatusWordListener::class.java)

    override fun invoke(statusWord: StatusWord) {
        logger.debug("Status word {} in session {}", statusWord, session)
    }
}
