/*
 * Contract for a card session that exposes its event manager, state, name, credentials and logger,
 * and receives commands through handleCommand.
 */
package app.codec

import com.assaabloy.seos.access.apdu.StatusWord

import org.slf4j.Logger

interface CardSession {
    val eventManager: EventManager

    val state: Any

    val name: String

    val credentials: Any

    val logger: Logger

    fun handleCommand(cardCommand: CardCommand)

    /**
     * Returns null for every status word unless an implementation overrides it.
     */
    fun handleStatus(statusWord: StatusWord): Any? {
        return null
    }

}
