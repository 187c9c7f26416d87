// Stand-in for the mobile keys SDK's root opening trigger, which no registry serves: the trigger
// that a ScanConfiguration holds. The SDK stand-in's root trigger (with add/remove) implements it.
package com.assaabloy.mobilekeys.api.ble;

import app.codec.BleScanController;

public interface RootOpeningTrigger {
    void create(BleScanController controller);
}
