/*
 * Handles a wake-up broadcast by checking that the process's application object is a
 * MainApplication and, if so, passing it to startServices. Any other application class is logged
 * as an error.
 */
package com.dralanor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WakeupReceiver extends BroadcastReceiver {
    private static final Logger LOGGER = LoggerFactory.getLogger(WakeupReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        LOGGER.debug("onReceive");

        Context applicationContext = context.getApplicationContext();
        // The cast is guarded, so when the application class is not a MainApplication the receiver
        // only logs and returns.
        if (applicationContext instanceof MainApplication) {
            MainApplication bleKeysApplication = (MainApplication) applicationContext;
            startServices(bleKeysApplication);
        } else {
            LOGGER.error("Unknown parent application");
        }
    }

    private void startServices(MainApplication application) {
        LOGGER.debug("Starting contactless services");
    }
}
