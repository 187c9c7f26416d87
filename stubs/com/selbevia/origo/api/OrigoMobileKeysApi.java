// Stand-in for the mobile keys SDK's entry point (com.selbevia.origo.api), which no registry
// serves. It is the base API's MobileKeysApi too: MobileKeysApi.getInstance() returns this one
// instance.
package com.selbevia.origo.api;

import android.content.Context;

import com.assaabloy.mobilekeys.api.MobileKeysApi;
import com.selbevia.origo.api.ble.OrigoScanConfiguration;
import com.selbevia.origo.statistics.EventManagerMixpanelImpl;

/**
 * The SDK as the app gets it: initialize once the Application is created, then take the keys
 * API and the reader connection controller from here.
 */
public class OrigoMobileKeysApi extends MobileKeysApi {

    private static final OrigoMobileKeysApi INSTANCE = new OrigoMobileKeysApi();

    private volatile boolean initialized;
    private OrigoMobileKeys mobileKeys;
    private OrigoReaderConnectionController readerConnectionController;

    private OrigoMobileKeysApi() {
    }

    public static OrigoMobileKeysApi getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the SDK up for the application: statistics, the keys API on the endpoint stored in
     * the app's files, and the reader connection controller with scanConfiguration. A later call
     * sets it up anew for the context given then.
     */
    public synchronized void initialize(Context context, OrigoApiConfiguration apiConfiguration,
                                        OrigoScanConfiguration scanConfiguration, String applicationId) {
        if (context == null || apiConfiguration == null || scanConfiguration == null || applicationId == null) {
            throw new IllegalArgumentException("context, configurations and application id are required");
        }
        initialized = false;
        Context applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        EventManagerMixpanelImpl statistics = new EventManagerMixpanelImpl(applicationContext, applicationId,
                OrigoMobileKeys.SDK_VERSION, OrigoMobileKeys.VERSION_GROUP, OrigoMobileKeys.SDK_VERSION);
        mobileKeys = new OrigoMobileKeys(applicationContext, statistics);
        readerConnectionController = new OrigoReaderConnectionController(applicationContext, scanConfiguration);
        initialized = true;
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public OrigoMobileKeys getMobileKeys() {
        return mobileKeys;
    }

    @Override
    public OrigoReaderConnectionController getReaderConnectionController() {
        return readerConnectionController;
    }

    /** The same controller as getReaderConnectionController(), under the name the app calls. */
    public OrigoReaderConnectionController getOrigiReaderConnectionController() {
        return readerConnectionController;
    }
}
