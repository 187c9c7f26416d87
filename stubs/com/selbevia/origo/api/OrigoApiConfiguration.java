// Stand-in for the mobile keys SDK's API settings (com.selbevia.origo.api), which no registry
// serves.
package com.selbevia.origo.api;

import com.selbevia.origo.api.hce.OrigoNfcConfiguration;

/**
 * The app's name for the SDK and its NFC settings, given to OrigoMobileKeysApi.initialize.
 */
public class OrigoApiConfiguration {

    private final String applicationId;
    private final String applicationDescription;
    private final OrigoNfcConfiguration nfcParameters;

    private OrigoApiConfiguration(Builder builder) {
        this.applicationId = builder.applicationId;
        this.applicationDescription = builder.applicationDescription;
        this.nfcParameters = builder.nfcParameters;
    }

    public static class Builder {
        private String applicationId;
        private String applicationDescription;
        private OrigoNfcConfiguration nfcParameters = new OrigoNfcConfiguration.Builder().build();

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Builder setApplicationDescription(String applicationDescription) {
            this.applicationDescription = applicationDescription;
            return this;
        }

        public Builder setNfcParameters(OrigoNfcConfiguration nfcParameters) {
            this.nfcParameters = nfcParameters;
            return this;
        }

        /** The application id is required: without it build throws IllegalStateException. */
        public OrigoApiConfiguration build() {
            if (applicationId == null || applicationId.isEmpty()) {
                throw new IllegalStateException("An application id is required");
            }
            return new OrigoApiConfiguration(this);
        }
    }
}
