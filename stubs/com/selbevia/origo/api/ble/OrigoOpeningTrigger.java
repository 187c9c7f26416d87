// Stand-in for the mobile keys SDK's opening trigger type (com.selbevia.origo.api.ble), which no
// registry serves.
package com.selbevia.origo.api.ble;

/**
 * Something that decides when to open a reader in range. The scan configuration's root trigger
 * holds the triggers in use.
 */
public interface OrigoOpeningTrigger {
}
