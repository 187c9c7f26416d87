// Stand-in for the mobile keys SDK's reader connection controller
// (com.assaabloy.mobilekeys.api.ReaderConnectionController), which no registry serves. The SDK
// stand-in's OrigoReaderConnectionController implements it.
package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;

public interface ReaderConnectionController {
    ScanConfiguration getScanConfiguration();
}
