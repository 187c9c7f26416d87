package app.codec

/**
 * A command for a card session, with the event manager that its events go through.
 */
open class CardCommand(val eventSource: EventManager)
