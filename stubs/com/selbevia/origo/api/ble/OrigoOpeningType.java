// Stand-in for the mobile keys SDK's opening types (com.selbevia.origo.api.ble), which no registry
// serves.
package com.selbevia.origo.api.ble;

/**
 * What started an opening.
 */
public enum OrigoOpeningType {
    /** The phone came close to the reader (tap). */
    PROXIMITY,
    /** The phone was turned near the reader (twist and go). */
    MOTION,
    /** The app asked for it, e.g. an open button. */
    APPLICATION_SPECIFIC
}
