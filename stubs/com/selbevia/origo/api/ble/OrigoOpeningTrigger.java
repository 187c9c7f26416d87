// Stand-in for the mobile keys SDK's opening trigger type (com.selbevia.origo.api.ble), which no
// registry serves.
package com.selbevia.origo.api.ble;

import java.util.List;

/**
 * Something that decides when to open a reader in range. The scan configuration's root trigger
 * holds the triggers in use.
 */
public interface OrigoOpeningTrigger {

    /**
     * The readers in range while scanning, each time that changes; empty when none is. Does
     * nothing unless a trigger overrides it.
     */
    default void onReadersInRange(List<OrigoReader> readers) {
    }
}
