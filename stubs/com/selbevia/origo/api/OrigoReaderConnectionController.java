// Stand-in for the mobile keys SDK's reader connection controller (com.selbevia.origo.api), which
// no registry serves. It is the base API's ReaderConnectionController too.
package com.selbevia.origo.api;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;

import com.assaabloy.mobilekeys.api.ReaderConnectionController;
import com.assaabloy.mobilekeys.api.ble.BleScanService;
import com.assaabloy.mobilekeys.api.ble.OpeningStatus;
import com.assaabloy.mobilekeys.api.util.AndroidComponentUtil;
import com.selbevia.origo.api.ble.OrigoOpeningResult;
import com.selbevia.origo.api.ble.OrigoOpeningStatus;
import com.selbevia.origo.api.ble.OrigoOpeningType;
import com.selbevia.origo.api.ble.OrigoReader;
import com.selbevia.origo.api.ble.OrigoReaderConnectionCallback;
import com.selbevia.origo.api.ble.OrigoScanConfiguration;
import com.selbevia.origo.reader.ReaderDevice;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.codec.EventManager;
import app.codec.KeyScanService;
import app.codec.OpeningResponse;

/**
 * Starts and stops the scanning for readers, with the scan configuration given at initialize, and
 * opens readers.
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

    /**
     * Opens reader, which a scan saw in range: opened, then closed with the status that the reader
     * answers, or failed (TIMED_OUT) when it is no longer in range. The OrigoReaderConnectionListeners
     * hear of it on this thread.
     */
    public void openReader(OrigoReader reader, OrigoOpeningType openingType) {
        EventManager events = EventManager.getInstance(context);
        for (ReaderDevice device : ReaderDevice.inRange()) {
            if (device.getName().equals(reader.getName())) {
                events.dispatch(OrigoReaderConnectionCallback.Event.opened(reader, openingType));
                OpeningStatus status = new OpeningResponse(device.open()).getStatus();
                LOGGER.debug("{} answered {}", reader, status);
                events.dispatch(OrigoReaderConnectionCallback.Event.closed(reader,
                        new OrigoOpeningResult(openingType, OrigoOpeningStatus.valueOf(status.name()))));
                return;
            }
        }
        events.dispatch(OrigoReaderConnectionCallback.Event.failed(reader, openingType, OrigoOpeningStatus.TIMED_OUT));
    }

    @Override
    public OrigoScanConfiguration getScanConfiguration() {
        return scanConfiguration;
    }
}
