// Stand-in for the mobile keys SDK's reader scanning parameters, which no registry serves: read by
// the BLE scan setup (app.codec.BleScanTask).
package com.assaabloy.mobilekeys.api.ble;

public class ReaderScanningParams {
    private final SignalFilterCreator signalFilterCreator;

    public ReaderScanningParams(SignalFilterCreator signalFilterCreator) {
        this.signalFilterCreator = signalFilterCreator;
    }

    public SignalFilterCreator getSignalFilterCreator() {
        return signalFilterCreator;
    }
}
