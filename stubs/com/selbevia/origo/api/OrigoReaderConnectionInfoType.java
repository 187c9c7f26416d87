// Stand-in for the mobile keys SDK's reader session information kinds (com.selbevia.origo.api),
// which no registry serves.
package com.selbevia.origo.api;

/**
 * What an NFC session with a reader reports while it runs.
 */
public enum OrigoReaderConnectionInfoType {
    /** The reader asked for a key that the device does not hold. */
    NO_MATCHING_KEY,
    /** The session needs the device to be unlocked first. */
    DEVICE_LOCKED
}
