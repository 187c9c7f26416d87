package app.codec

/**
 * What a GATT session builds its callbacks with.
 */
interface GattCallbackFactory
