// Stand-in for the mobile keys SDK's scan configuration (com.assaabloy.mobilekeys.api.ble.ScanConfiguration),
// which no registry serves. The SDK stand-in's OrigoScanConfiguration extends it.
package com.assaabloy.mobilekeys.api.ble;

import app.codec.ConnectionSettings;
import com.assaabloy.mobilekeys.api.ble.util.UuidPair;

import java.util.Collections;
import java.util.Map;

public abstract class ScanConfiguration {

    public abstract RootOpeningTrigger getRootOpeningTrigger();

    /**
     * GATT service and characteristic UUIDs by lock service code. Those UUIDs are not known to
     * this stand-in, so there are none; only the BLE GATT path (BleScanTask) reads them.
     */
    public Map<Integer, UuidPair> lockServiceCodeUuids() {
        return Collections.emptyMap();
    }

    /**
     * Connection parameters of the BLE GATT path (BleScanTask); this stand-in has none.
     */
    public ConnectionSettings getReaderConnectionParams() {
        return null;
    }

    /**
     * Scanning parameters of the BLE GATT path (BleScanTask); this stand-in has none.
     */
    public ReaderScanningParams getReaderScanningParams() {
        return null;
    }
}
