// Stand-in for the mobile keys SDK's twist-and-go opening trigger (com.selbevia.origo.api.ble),
// which no registry serves.
package com.selbevia.origo.api.ble;

import android.content.Context;

/**
 * Opens a reader in range when the phone is turned.
 */
public class OrigoTwistAndGoOpeningTrigger implements OrigoOpeningTrigger {

    public OrigoTwistAndGoOpeningTrigger(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is required");
        }
    }
}
