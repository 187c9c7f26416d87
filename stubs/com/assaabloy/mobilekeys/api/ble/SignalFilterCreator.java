// Stand-in for the mobile keys SDK's signal filter creator, which no registry serves: what the
// scanning parameters of a ScanConfiguration give to the BLE scan setup (app.codec.BleScanTask).
package com.assaabloy.mobilekeys.api.ble;

public interface SignalFilterCreator {
}
