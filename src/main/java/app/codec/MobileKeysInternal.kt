package app.codec

/**
 * The mobile keys' internal side: the event manager that carries their events.
 */
interface MobileKeysInternal {
    val eventManager: EventManager
}
