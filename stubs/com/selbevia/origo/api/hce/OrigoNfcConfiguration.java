// Stand-in for the mobile keys SDK's NFC settings (com.selbevia.origo.api.hce), which no registry
// serves.
package com.selbevia.origo.api.hce;

/**
 * How the SDK answers NFC readers through host card emulation.
 */
public class OrigoNfcConfiguration {

    private final boolean attemptNfcWithScreenOff;

    private OrigoNfcConfiguration(Builder builder) {
        this.attemptNfcWithScreenOff = builder.attemptNfcWithScreenOff;
    }

    public static class Builder {
        private boolean attemptNfcWithScreenOff;

        /** Answers readers while the screen is off too; off by default. */
        public Builder unsafe_setAttemptNfcWithScreenOff(boolean attemptNfcWithScreenOff) {
            this.attemptNfcWithScreenOff = attemptNfcWithScreenOff;
            return this;
        }

        public OrigoNfcConfiguration build() {
            return new OrigoNfcConfiguration(this);
        }
    }
}
