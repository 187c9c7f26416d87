package app.codec

/**
 * The command channel of a reader session; usable once initialized.
 */
class CommandChannel(eventManager: EventManager) : CardCommand(eventManager) {
    var isInitialized = false
        private set

    fun initialize() {
        isInitialized = true
    }
}
