package com.dralanor;

import static com.dralanor.Screens.complete;
import static com.dralanor.Screens.idle;
import static com.dralanor.Screens.keys;
import static com.dralanor.Screens.setUpEndpoint;
import static com.dralanor.Screens.snackbarAction;
import static com.dralanor.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.Button;

import com.assaabloy.mobilekeys.api.ble.BleScanService;
import com.dralanor.keys.KeysFragment;
import com.selbevia.origo.api.OrigoMobileKeysApi;
import com.selbevia.origo.api.ble.OrigoOpeningResult;
import com.selbevia.origo.api.ble.OrigoOpeningStatus;
import com.selbevia.origo.api.ble.OrigoOpeningType;
import com.selbevia.origo.api.ble.OrigoReader;
import com.selbevia.origo.api.ble.OrigoReaderConnectionCallback;
import com.selbevia.origo.api.ble.OrigoReaderConnectionListener;
import com.selbevia.origo.reader.ReaderDevice;
import com.selbevia.origo.server.CredentialServerRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.codec.KeyScanService;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.util.ContextInitializer;

/**
 * Scanning from OrigoSampleActivity's keys screen, opening the closest reader, and the wakeup
 * receiver; the credential server replacement runs on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public class KeysScanningTest {

    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final CredentialServerRule server = new CredentialServerRule();
    private ActivityController<OrigoSampleActivity> screen;
    private ServiceController<BleScanService> scan;

    @After
    public void stopAll() {
        ReaderDevice.inRange().forEach(ReaderDevice::leaveRange);
        KeyScanService.stopScanning(app);
        if (scan != null) {
            scan.destroy();
        }
    }

    @Test
    public void scanningRunsInTheForegroundWithKeysOnlyAndStopsOffScreen() {
        scanningKeysScreen();
        Notification notification = shadowOf(scan.get()).getLastForegroundNotification();
        assertEquals(app.getString(R.string.unlock_notification_title),
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(R.drawable.ic_unlock, notification.getSmallIcon().getResId());
        assertFalse(shadowOf(scan.get()).isStoppedBySelf());

        screen.pause();
        assertEquals(BleScanService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        scan.destroy();
        scan = null;

        // An endpoint set up anew holds no keys until an update, which resuming does not start.
        complete(keys()::unregisterEndpoint);
        setUpEndpoint();
        shadowOf(app).clearStartedServices();
        screen.resume();
        idle();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void withoutLocationAccessTheSnackbarActionAsksForBothPermissions() {
        setUpEndpoint();
        OrigoSampleActivity activity = keysScreen();
        snackbarAction(activity, R.string.location_services_request).performClick();

        assertEquals(Arrays.asList(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void openIsEnabledOnlyWhileAReaderIsInRange() {
        Button open = scanningKeysScreen().findViewById(R.id.openClosestLockTrigger);
        assertFalse(open.isEnabled());
        ReaderDevice door = new ReaderDevice("door", (byte) 1);
        door.comeIntoRange(-60);
        idle();
        assertTrue(open.isEnabled());
        door.leaveRange();
        idle();
        assertFalse(open.isEnabled());
    }

    @Test
    public void theScanServiceScansWhenStartedAgainAfterAFailedStartOrAfterItsDestroy() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        setUpEndpoint();
        Button open = keysScreen().findViewById(R.id.openClosestLockTrigger);
        ReaderDevice door = new ReaderDevice("door", (byte) 1);
        // Without location access it stops itself; started again with it, it scans.
        scan = Robolectric.buildService(BleScanService.class).create().startCommand(0, 1);
        assertTrue(shadowOf(scan.get()).isStoppedBySelf());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        scan.startCommand(0, 2);
        door.comeIntoRange(-60);
        idle();
        assertTrue(open.isEnabled());

        // Destroyed without stopScanning, then created and started anew, it scans again.
        door.leaveRange();
        scan.destroy();
        scan = Robolectric.buildService(BleScanService.class).create().startCommand(0, 1);
        door.comeIntoRange(-60);
        idle();
        assertTrue(open.isEnabled());
    }

    @Test
    public void openOpensTheClosestReaderAndReportsItsAnswer() {
        Button open = scanningKeysScreen().findViewById(R.id.openClosestLockTrigger);
        List<String> events = new ArrayList<>();
        OrigoReaderConnectionCallback callback = new OrigoReaderConnectionCallback(app);
        callback.registerReceiver(new OrigoReaderConnectionListener() {
            public void onReaderConnectionOpened(OrigoReader reader, OrigoOpeningType type) {
                events.add("opened " + reader.getName() + " " + type);
            }

            public void onReaderConnectionClosed(OrigoReader reader, OrigoOpeningResult result) {
                events.add("closed " + reader.getName() + " " + result.getOpeningType() + " " + result.getOpeningStatus());
            }

            public void onReaderConnectionFailed(OrigoReader reader, OrigoOpeningType type, OrigoOpeningStatus status) {
                events.add("failed " + reader.getName() + " " + type + " " + status);
            }
        });
        try {
            new ReaderDevice("far", (byte) 1).comeIntoRange(-80);
            ReaderDevice near = new ReaderDevice("near", (byte) 2);
            near.comeIntoRange(-50);
            idle();
            assertTrue(shadowOf(open).checkedPerformClick());
            near.leaveRange();
            idle();
            assertTrue(shadowOf(open).checkedPerformClick());
            // A reader gone by the time of the opening.
            OrigoMobileKeysApi.getInstance().getOrigiReaderConnectionController()
                    .openReader(new OrigoReader("near", -50), OrigoOpeningType.PROXIMITY);

            assertEquals(Arrays.asList(
                    "opened near APPLICATION_SPECIFIC", "closed near APPLICATION_SPECIFIC REJECTED",
                    "opened far APPLICATION_SPECIFIC", "closed far APPLICATION_SPECIFIC SUCCESS",
                    "failed near PROXIMITY TIMED_OUT"), events);
        } finally {
            callback.unregisterReceiver();
        }
    }

    @Test
    public void wakeupUnderMainApplicationStartsTheContactlessServices() throws Exception {
        assertTrue(wakeupLog().contains("WakeupReceiver - Starting contactless services"));
    }

    @Test
    @Config(application = Application.class)
    public void wakeupUnderAnotherApplicationLogsTheError() throws Exception {
        String log = wakeupLog();
        assertTrue(log.matches("(?s).*ERROR [^\n]*WakeupReceiver - Unknown parent application.*"));
        assertFalse(log.contains("Starting contactless services"));
    }

    /** The app's log file after a wakeup broadcast, with logging set up as at a start of the app. */
    private String wakeupLog() throws Exception {
        LoggerContext logging = (LoggerContext) LoggerFactory.getILoggerFactory();
        logging.reset();
        new ContextInitializer(logging).autoConfig();
        app.sendBroadcast(new Intent(app, WakeupReceiver.class));
        idle();
        return new String(Files.readAllBytes(new File(app.getFilesDir(), "logs/app.log").toPath()),
                StandardCharsets.UTF_8);
    }

    /** The keys screen with keys, location access and BLE, and the scan service that it started. */
    private OrigoSampleActivity scanningKeysScreen() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        setUpEndpoint();
        OrigoSampleActivity activity = keysScreen();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BleScanService.class.getName(), started.getComponent().getClassName());
        scan = Robolectric.buildService(BleScanService.class, started).create().startCommand(0, 1);
        return activity;
    }

    /** OrigoSampleActivity once its keys screen has updated. */
    private OrigoSampleActivity keysScreen() {
        screen = Robolectric.buildActivity(OrigoSampleActivity.class).setup();
        OrigoSampleActivity activity = screen.get();
        waitFor(() -> {
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            SwipeRefreshLayout refresh = activity.findViewById(R.id.swipeRefreshLayout);
            return shown instanceof KeysFragment && shown.isResumed() && !refresh.isRefreshing();
        });
        return activity;
    }
}
