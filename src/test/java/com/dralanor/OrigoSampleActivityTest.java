package com.dralanor;

import static com.dralanor.Screens.CODE;
import static com.dralanor.Screens.idle;
import static com.dralanor.Screens.keys;
import static com.dralanor.Screens.setUpEndpoint;
import static com.dralanor.Screens.snackbarAction;
import static com.dralanor.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dralanor.Screens.Outcome;
import com.dralanor.keys.KeysFragment;
import com.dralanor.registration.EndpointSetupFragment;
import com.dralanor.views.InviteCodeEditText;
import com.selbevia.origo.api.OrigoMobileKeysApiErrorCode;
import com.selbevia.origo.api.OrigoMobileKeysException;
import com.selbevia.origo.api.ble.OrigoReaderConnectionCallback;
import com.selbevia.origo.api.hce.OrigoHceConnectionCallback;
import com.selbevia.origo.server.CredentialServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.codec.EventManager;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.util.ContextInitializer;

/**
 * The mobile keys screens of OrigoSampleActivity under the manifest's application, with the
 * credential server replacement on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public class OrigoSampleActivityTest {

    @Rule
    public final CredentialServerRule server = new CredentialServerRule();

    @Test
    public void firstStartShowsStartupThenSetup() {
        ActivityController<OrigoSampleActivity> controller = Robolectric.buildActivity(OrigoSampleActivity.class).create();
        OrigoSampleActivity activity = controller.get();
        idle();
        assertTrue(shown(activity) instanceof StartupFragment);

        controller.start().postCreate(null).resume().visible();
        waitForScreen(activity, EndpointSetupFragment.class);
        assertEquals(activity.getString(R.string.endpoint_setup_title), activity.getTitle().toString());
        assertNotNull(activity.findViewById(R.id.inviteCode));
    }

    @Test
    public void setupFormatsTheCodeRefusesIncompleteAndWrongCodesAndLeadsToKeys() throws Exception {
        OrigoSampleActivity activity = launch(EndpointSetupFragment.class);
        InviteCodeEditText code = activity.findViewById(R.id.inviteCode);
        Button submit = activity.findViewById(R.id.submitButton);

        for (char c : "ABCDEFGHIJKLMNOP".toCharArray()) {
            code.append(String.valueOf(c));
        }
        assertEquals(CODE, code.getText().toString());
        assertTrue(code.isValid());

        code.setText("abcdef");
        assertEquals("ABCD-EF", code.getText().toString());
        submit.performClick();
        snackbarAction(activity, R.string.error_invite_code_incomplete);
        assertFalse(keys().isEndpointSetupComplete());

        code.setText("ZZZZZZZZZZZZZZZZ");
        submit.performClick();
        assertEquals(activity.getString(R.string.action_dismiss),
                snackbarAction(activity, R.string.error_setup_failed_retry).getText().toString());
        assertFalse(keys().isEndpointSetupComplete());

        code.setText(CODE);
        submit.performClick();
        waitForKeys(activity);
        assertTrue(keys().isEndpointSetupComplete());
    }

    @Test
    public void keysAreListedUpdatedAndAFailedUpdateShowsItsSnackbar() throws Exception {
        // Without location access a snackbar asking for it would take the place of the others.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        setUpEndpoint();
        OrigoSampleActivity activity = launch(KeysFragment.class);
        KeysFragment keysFragment = waitForKeys(activity);
        RecyclerView list = activity.findViewById(R.id.keyListView);
        assertEquals(2, list.getChildCount());
        assertEquals("Front door", text(list.getChildAt(0), R.id.keyItemLabel));
        assertEquals("10042", text(list.getChildAt(0), R.id.keyItemNumber));
        assertEquals("Garage", text(list.getChildAt(1), R.id.keyItemLabel));
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.keyItemNumber).getVisibility());

        long synced = keys().getEndpointInfo().getLastServerSyncDate().getTime();
        Thread.sleep(5);
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_update));
        waitForKeys(activity);
        assertTrue(keys().getEndpointInfo().getLastServerSyncDate().getTime() > synced);

        // Pull to refresh with the server down, then back up without the endpoint it knew.
        int port = server.getPort();
        server.stop();
        keysFragment.onRefresh();
        Button retry = snackbarAction(activity, R.string.error_server_communication_failed);
        assertEquals(activity.getString(R.string.action_retry), retry.getText().toString());
        waitForKeys(activity);

        server.start(port);
        retry.performClick();
        waitForScreen(activity, EndpointSetupFragment.class);
        assertFalse(keys().isEndpointSetupComplete());
    }

    @Test
    public void tappingAKeyShowsItsDetails() throws Exception {
        setUpEndpoint();
        OrigoSampleActivity activity = launch(KeysFragment.class);
        KeysFragment keysFragment = waitForKeys(activity);
        RecyclerView list = activity.findViewById(R.id.keyListView);

        list.getChildAt(0).performClick();
        Map<String, String> front = table(dialog(keysFragment.getChildFragmentManager(), "keyDetails"));
        assertEquals("key-0001", front.get(activity.getString(R.string.key_info_identifier)));
        int flags = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE;
        assertEquals(DateUtils.formatDateTime(activity, 1704096000000L, flags),
                front.get(activity.getString(R.string.key_info_valid_from)));
        ((DialogFragment) keysFragment.getChildFragmentManager().findFragmentByTag("keyDetails")).dismiss();
        idle();

        list.getChildAt(1).performClick();
        Map<String, String> garage = table(dialog(keysFragment.getChildFragmentManager(), "keyDetails"));
        assertEquals("Garage", garage.get(activity.getString(R.string.key_info_label)));
        assertEquals("Not set", garage.get(activity.getString(R.string.key_info_valid_to)));
        assertEquals("none", garage.get(activity.getString(R.string.key_info_card_number)));
    }

    @Test
    public void endpointDetailsUnregisterAfterConfirmingLeadsToSetup() throws Exception {
        setUpEndpoint();
        OrigoSampleActivity activity = launch(KeysFragment.class);
        waitForKeys(activity);

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_endpoint_details));
        Dialog details = dialog(activity.getSupportFragmentManager(), "endpointInfoDialog");
        Map<String, String> info = table(details);
        assertEquals(keys().getEndpointInfo().getSeosId(), info.get(activity.getString(R.string.endpoint_info_item_seos_id)));
        assertEquals(server.url(),
                info.get(activity.getString(R.string.endpoint_info_item_environment)));
        Button unregister = details.findViewById(R.id.unregister_button);
        assertEquals(View.VISIBLE, unregister.getVisibility());

        unregister.performClick();
        idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.unregister_verification_message), message(confirm));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitForScreen(activity, EndpointSetupFragment.class);
        assertFalse(keys().isEndpointSetupComplete());
        assertEquals(activity.getString(R.string.unregister_succesful_message),
                message(ShadowDialog.getLatestDialog()));

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_endpoint_details));
        details = dialog(activity.getSupportFragmentManager(), "endpointInfoDialog");
        assertEquals(View.GONE, details.findViewById(R.id.unregister_button).getVisibility());
    }

    @Test
    public void emailLogsSendsTheLogFiles() throws Exception {
        // Each test has its own files directory; logback is set up again for this one's, as at a
        // start of the app.
        LoggerContext logging = (LoggerContext) LoggerFactory.getILoggerFactory();
        logging.reset();
        new ContextInitializer(logging).autoConfig();
        String line = "log line " + System.nanoTime();
        LoggerFactory.getLogger(OrigoSampleActivityTest.class).info(line);
        OrigoSampleActivity activity = launch(EndpointSetupFragment.class);

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_email_logs));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(activity.getString(R.string.email_subject), send.getStringExtra(Intent.EXTRA_SUBJECT));
        List<Uri> files = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertFalse(files.isEmpty());
        assertEquals("com.dralanor.fileprovider", files.get(0).getAuthority());
        try (Cursor file = activity.getContentResolver().query(files.get(0), null, null, null, null)) {
            assertTrue(file.moveToFirst());
            String name = file.getString(file.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME));
            byte[] log = Files.readAllBytes(new File(activity.getFilesDir(), "logs/" + name).toPath());
            assertTrue(new String(log, StandardCharsets.UTF_8).contains(line));
        }
    }

    @Test
    public void aStartupErrorShowsItsMessageWithRetryForTransientCodesOnly() throws Exception {
        Map<OrigoMobileKeysApiErrorCode, Integer> messages = new EnumMap<>(OrigoMobileKeysApiErrorCode.class);
        messages.put(OrigoMobileKeysApiErrorCode.INTERNAL_ERROR, R.string.error_internal_error);
        messages.put(OrigoMobileKeysApiErrorCode.SERVER_UNREACHABLE, R.string.error_server_communication_failed);
        messages.put(OrigoMobileKeysApiErrorCode.SDK_BUSY, R.string.error_api_is_busy);
        messages.put(OrigoMobileKeysApiErrorCode.ENDPOINT_NOT_SETUP, R.string.error_endpoint_not_personalize);
        messages.put(OrigoMobileKeysApiErrorCode.DEVICE_NOT_ELIGIBLE, R.string.error_device_not_eligible);
        messages.put(OrigoMobileKeysApiErrorCode.SDK_INCOMPATIBLE, R.string.error_device_api_incompatible);
        messages.put(OrigoMobileKeysApiErrorCode.DEVICE_SETUP_FAILED, R.string.error_device_setup_failed);
        messages.put(OrigoMobileKeysApiErrorCode.INVALID_INVITATION_CODE, R.string.error_setup_failed_retry);

        // A setup against a server that never answers holds the SDK, so the startup is busy.
        Outcome setup = new Outcome();
        OrigoSampleActivity activity;
        StartupFragment startup;
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            CredentialServerRule.pointAt(silent.getLocalPort());
            keys().endpointSetup(setup, CODE);
            activity = Robolectric.buildActivity(OrigoSampleActivity.class).setup().get();
            assertEquals(activity.getString(R.string.action_retry),
                    snackbarAction(activity, R.string.error_api_is_busy).getText().toString());
            startup = (StartupFragment) shown(activity);

            // In reverse, so that the last one shown is INTERNAL_ERROR, whose Retry is used below.
            OrigoMobileKeysApiErrorCode[] codes = OrigoMobileKeysApiErrorCode.values();
            for (int i = codes.length - 1; i >= 0; i--) {
                startup.handleMobileKeysTransactionFailed(new OrigoMobileKeysException(codes[i], "test"));
                boolean retry = codes[i] == OrigoMobileKeysApiErrorCode.INTERNAL_ERROR
                        || codes[i] == OrigoMobileKeysApiErrorCode.SERVER_UNREACHABLE
                        || codes[i] == OrigoMobileKeysApiErrorCode.SDK_BUSY;
                assertEquals(codes[i].name(), activity.getString(retry ? R.string.action_retry : R.string.action_dismiss),
                        snackbarAction(activity, messages.get(codes[i])).getText().toString());
            }
        }
        waitFor(() -> setup.failed != null);
        snackbarAction(activity, R.string.error_internal_error).performClick();
        waitForScreen(activity, EndpointSetupFragment.class);
    }

    @Test
    public void aRecreatedScreenLeavesOneReceiverOfEachKindAndNoneOnceDestroyed() throws Exception {
        int readers = receivers(OrigoReaderConnectionCallback.Event.class);
        int sessions = receivers(OrigoHceConnectionCallback.Event.class);
        ActivityController<OrigoSampleActivity> controller = Robolectric.buildActivity(OrigoSampleActivity.class).setup();
        controller.recreate();
        assertEquals(readers + 1, receivers(OrigoReaderConnectionCallback.Event.class));
        assertEquals(sessions + 1, receivers(OrigoHceConnectionCallback.Event.class));

        controller.pause().stop().destroy();
        assertEquals(readers, receivers(OrigoReaderConnectionCallback.Event.class));
        assertEquals(sessions, receivers(OrigoHceConnectionCallback.Event.class));
    }

    /** How many receivers the application's event manager holds for this event class. */
    @SuppressWarnings("unchecked")
    private static int receivers(Class<?> eventClass) throws Exception {
        Field field = EventManager.class.getDeclaredField("receivers");
        field.setAccessible(true);
        List<?> list = ((Map<?, List<?>>) field.get(EventManager.getInstance(RuntimeEnvironment.getApplication())))
                .get(eventClass);
        return list == null ? 0 : list.size();
    }

    private static OrigoSampleActivity launch(Class<? extends Fragment> screen) {
        OrigoSampleActivity activity = Robolectric.buildActivity(OrigoSampleActivity.class).setup().get();
        waitForScreen(activity, screen);
        return activity;
    }

    private static Fragment shown(OrigoSampleActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static void waitForScreen(OrigoSampleActivity activity, Class<? extends Fragment> screen) {
        waitFor(() -> screen.isInstance(shown(activity)) && shown(activity).isResumed());
    }

    /** The keys screen once its update has ended. */
    private static KeysFragment waitForKeys(OrigoSampleActivity activity) {
        waitForScreen(activity, KeysFragment.class);
        SwipeRefreshLayout refresh = activity.findViewById(R.id.swipeRefreshLayout);
        waitFor(() -> !refresh.isRefreshing());
        return (KeysFragment) shown(activity);
    }

    /** The shown dialog of the dialog fragment with this tag. */
    private static Dialog dialog(FragmentManager fragments, String tag) {
        idle();
        DialogFragment dialogFragment = (DialogFragment) fragments.findFragmentByTag(tag);
        assertTrue(dialogFragment.getDialog().isShowing());
        return dialogFragment.getDialog();
    }

    /** The label and value of each row of an info table. */
    private static Map<String, String> table(Dialog dialog) {
        TableLayout table = dialog.findViewById(R.id.infoTable);
        Map<String, String> rows = new HashMap<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            TableRow row = (TableRow) table.getChildAt(i);
            rows.put(text(row, R.id.infoTableRowLabel), text(row, R.id.infoTableRowValue));
        }
        return rows;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
