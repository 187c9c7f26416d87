// Stand-in for the mobile keys SDK's API entry point (com.assaabloy.mobilekeys.api.MobileKeysApi),
// which no registry serves. The SDK stand-in's OrigoMobileKeysApi extends it; only the members
// that the project's files call are here.
package com.assaabloy.mobilekeys.api;

public abstract class MobileKeysApi {
    private static MobileKeysApi instance;

    /**
     * The instance created last is the one that getInstance() returns.
     */
    protected MobileKeysApi() {
        instance = this;
    }

    public static MobileKeysApi getInstance() {
        return instance;
    }

    public abstract MobileKeys getMobileKeys();

    public abstract ReaderConnectionController getReaderConnectionController();

    public abstract boolean isInitialized();
}
