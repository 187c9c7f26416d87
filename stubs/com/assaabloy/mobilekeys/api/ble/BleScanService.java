// Stand-in for the mobile keys SDK's BLE scan service (com.assaabloy.mobilekeys.api.ble.BleScanService),
// which no registry serves: the service that app.codec.KeyScanService implements.
package com.assaabloy.mobilekeys.api.ble;

import app.codec.KeyScanService;

public class BleScanService extends KeyScanService {
}
