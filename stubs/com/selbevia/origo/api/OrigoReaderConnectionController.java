// Stand-in for the mobile keys SDK's reader connection controller (com.selbevia.origo.api), which
// no registry serves. It is the base API's ReaderConnectionController too.
package com.selbevia.origo.api;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;

import com.assaabloy.mobilekeys.api.ReaderConnectionController;
import com.assaabloy.mobilekeys.api.ble.BleScanService;
import com.assaabloy.mobilekeys.api.util.AndroidComponentUtil;
import com.selbevia.origo.api.ble.OrigoScanConfiguration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.codec.KeyScanService;

/**
 * Starts and stops the scanning for readers, with the scan configuration given at initialize.
 */
public class OrigoReaderConnectionController implements ReaderConnectionController {

    private static final Logger LOGGER = LoggerFactory.getLogger(OrigoReaderConnectionController.class);

    private final Context context;
    private final OrigoScanConfiguration scanConfiguration;
    private volatile boolean hceEnabled;

    OrigoReaderConnectionController(Context context, OrigoScanConfiguration scanConfiguration) {
        this.context = context;
        this.scanConfiguration = scanConfiguration;
    }

    /** Lets NFC readers reach the keys (host card emulation). */
    public void enableHce() {
        if (!hceEnabled) {
            hceEnabled = true;
            LOGGER.debug("HCE enabled");
        }
    }

    /**
     * Starts BleScanService as a foreground service that shows notification while it scans.
     */
    public void startForegroundScanning(Notification notification) {
        AndroidComponentUtil.toggleComponent(context, BleScanService.class, true);
        Intent intent = new Intent(context, BleScanService.class)
                .putExtra(KeyScanService.notificationExtra, notification);
        ContextCompat.startForegroundService(context, intent);
    }

    /** Stops the scan service, if it runs. */
    public void stopScanning() {
        KeyScanService.stopScanning(context);
    }

    @Override
    public OrigoScanConfiguration getScanConfiguration() {
        return scanConfiguration;
    }
}
