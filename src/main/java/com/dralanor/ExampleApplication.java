/*
 * Sets up the mobile keys API once when the Android process starts, then hands out its keys
 * object, reader connection controller and scan configuration through the OrigoKeysApiFactory
 * methods. onCreate builds a scan configuration and an API configuration and passes both to the
 * singleton from OrigoMobileKeysApi.getInstance. That singleton is kept in a field that every
 * getter reads, so the getters depend on onCreate having run. If initialization does not report
 * success, startup throws, so the app never runs with an API that failed to start.
 */
package com.dralanor;

import android.app.Application;

import com.selbevia.origo.OrigoKeysApiFactory;
import com.selbevia.origo.api.OrigoApiConfiguration;
import com.selbevia.origo.api.OrigoMobileKeys;
import com.selbevia.origo.api.OrigoMobileKeysApi;
import com.selbevia.origo.api.OrigoReaderConnectionController;
import com.selbevia.origo.api.ble.OrigoOpeningTrigger;
import com.selbevia.origo.api.ble.OrigoScanConfiguration;
import com.selbevia.origo.api.ble.OrigoTapOpeningTrigger;
import com.selbevia.origo.api.ble.OrigoTwistAndGoOpeningTrigger;
import com.selbevia.origo.api.hce.OrigoNfcConfiguration;

public class ExampleApplication extends Application implements OrigoKeysApiFactory {

    private static final int LOCK_SERVICE_CODE = 2;
    public static final String APPLICATION_ID = "SOB";
    private static final String TAG = ExampleApplication.class.getSimpleName();
    private OrigoMobileKeysApi mobileKeysFactory;

    @Override
    public void onCreate() {
        super.onCreate();
        initializeOrigo();
    }

    private void initializeOrigo() {
        // Readers can be opened by either the tap trigger or the twist-and-go trigger, and
        // scanning may continue while the app is in the background.
        OrigoScanConfiguration scanConfiguration = new OrigoScanConfiguration.Builder(
                new OrigoOpeningTrigger[]{
                        new OrigoTapOpeningTrigger(this),
                        new OrigoTwistAndGoOpeningTrigger(this)},
                LOCK_SERVICE_CODE).setAllowBackgroundScanning(true).build();
        // APPLICATION_ID serves as both the application id and its description, and the NFC
        // settings ask for NFC attempts even while the screen is off.
        OrigoApiConfiguration bleOnlyConfiguration = new OrigoApiConfiguration.Builder()
                .setApplicationId(APPLICATION_ID).setApplicationDescription(APPLICATION_ID)
                .setNfcParameters(new OrigoNfcConfiguration.Builder().unsafe_setAttemptNfcWithScreenOff(true).build()).build();
        mobileKeysFactory = OrigoMobileKeysApi.getInstance();
        mobileKeysFactory.initialize(this,bleOnlyConfiguration,scanConfiguration,APPLICATION_ID);
        // A false result becomes an IllegalStateException thrown out of onCreate, so no getter
        // below ever works on an API that failed to initialize.
        if (!mobileKeysFactory.isInitialized()) {
            throw new IllegalStateException();
        }
    }

    @Override
    public OrigoMobileKeys getMobileKeys() {
        return mobileKeysFactory.getMobileKeys();
    }

    @Override
    public OrigoReaderConnectionController getReaderConnectionController() {
        return mobileKeysFactory.getOrigiReaderConnectionController();
    }

    @Override
    public OrigoScanConfiguration getOrigoScanConfiguration() {
        // Reads the scan configuration back from the reader connection controller instead of
        // keeping the local object built during initialization.
        return getReaderConnectionController().getScanConfiguration();
    }
}
