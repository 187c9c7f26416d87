// Stand-in for the mobile keys SDK's tap opening trigger (com.selbevia.origo.api.ble), which no
// registry serves.
package com.selbevia.origo.api.ble;

import android.content.Context;

/**
 * Opens a reader when the phone is held close to it.
 */
public class OrigoTapOpeningTrigger implements OrigoOpeningTrigger {

    public OrigoTapOpeningTrigger(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is required");
        }
    }
}
