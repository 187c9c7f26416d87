// Stand-in for the mobile keys SDK's root opening trigger, which no registry serves: the trigger
// that a ScanConfiguration holds. The SDK stand-in's root trigger (with add/remove) implements it.
package com.assaabloy.mobilekeys.api.ble;

import com.selbevia.origo.reader.ReaderDevice;

import java.util.List;

import app.codec.BleScanController;

public interface RootOpeningTrigger {
    void create(BleScanController controller);

    /** The readers that the scan session sees in range, each time that changes; none once it stops. */
    void onReadersInRange(List<ReaderDevice> readers);
}
