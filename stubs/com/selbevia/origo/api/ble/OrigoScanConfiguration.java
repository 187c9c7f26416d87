// Stand-in for the mobile keys SDK's scan configuration (com.selbevia.origo.api.ble), which no
// registry serves. It is the base API's ScanConfiguration too.
package com.selbevia.origo.api.ble;

import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;

/**
 * How the SDK scans for readers: the opening triggers (under the root trigger), the lock service
 * code of the readers to open, and whether scanning goes on in the background.
 */
public class OrigoScanConfiguration extends ScanConfiguration {

    private final OrigoRootOpeningTrigger rootOpeningTrigger;
    private final int lockServiceCode;
    private final boolean allowBackgroundScanning;

    private OrigoScanConfiguration(Builder builder) {
        this.rootOpeningTrigger = new OrigoRootOpeningTrigger(builder.openingTriggers);
        this.lockServiceCode = builder.lockServiceCode;
        this.allowBackgroundScanning = builder.allowBackgroundScanning;
    }

    @Override
    public OrigoRootOpeningTrigger getRootOpeningTrigger() {
        return rootOpeningTrigger;
    }

    public static class Builder {
        private final OrigoOpeningTrigger[] openingTriggers;
        private final int lockServiceCode;
        private boolean allowBackgroundScanning;

        public Builder(OrigoOpeningTrigger[] openingTriggers, int lockServiceCode) {
            if (openingTriggers == null) {
                throw new IllegalArgumentException("opening triggers are required");
            }
            this.openingTriggers = openingTriggers.clone();
            this.lockServiceCode = lockServiceCode;
        }

        /** Scanning goes on while no activity is shown; off by default. */
        public Builder setAllowBackgroundScanning(boolean allowBackgroundScanning) {
            this.allowBackgroundScanning = allowBackgroundScanning;
            return this;
        }

        public OrigoScanConfiguration build() {
            return new OrigoScanConfiguration(this);
        }
    }
}
