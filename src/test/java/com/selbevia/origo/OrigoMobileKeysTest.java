package com.selbevia.origo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.Gson;
import com.selbevia.origo.api.OrigoAdditionalMetadata;
import com.selbevia.origo.api.OrigoApiConfiguration;
import com.selbevia.origo.api.OrigoEndpointInfo;
import com.selbevia.origo.api.OrigoMobileKey;
import com.selbevia.origo.api.OrigoMobileKeys;
import com.selbevia.origo.api.OrigoMobileKeysApi;
import com.selbevia.origo.api.OrigoMobileKeysApiErrorCode;
import com.selbevia.origo.api.OrigoMobileKeysException;
import com.selbevia.origo.api.OrigoMobileKeysProgressCallback;
import com.selbevia.origo.api.OrigoProgressEvent;
import com.selbevia.origo.api.ble.OrigoOpeningTrigger;
import com.selbevia.origo.api.ble.OrigoScanConfiguration;
import com.selbevia.origo.api.ble.OrigoTapOpeningTrigger;
import com.selbevia.origo.server.CredentialServerRule;
import com.selbevia.origo.statistics.AdditionalMetadata;
import com.selbevia.origo.utils.CryptoUtilKt;
import com.selbevia.origo.utils.MobileKeyUtilKt;

import org.bouncycastle.util.encoders.Base64;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

/**
 * The mobile keys API as the app calls it (MainApplication has initialized it), against the
 * credential server replacement on a free loopback port with the sample codes file.
 */
@RunWith(RobolectricTestRunner.class)
public class OrigoMobileKeysTest {

    private static final String CODE = "ABCD-EFGH-IJKL-MNOP";
    @Rule
    public final CredentialServerRule server = new CredentialServerRule();

    @Test
    public void startupCompletesAfterInitialize() throws Exception {
        assertTrue(OrigoMobileKeysApi.getInstance().isInitialized());
        assertTrue(run(keys()::applicationStartup).completed);
        assertFalse(keys().isEndpointSetupComplete());
        assertFalse(keys().getEndpointInfo().isPersonalized());
    }

    @Test
    public void setupPersonalisesTheEndpointWithAValidCodeOnly() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        CredentialServerRule.pointAt(closedPort);
        assertEquals(OrigoMobileKeysApiErrorCode.SERVER_UNREACHABLE, setUp(CODE).error);
        CredentialServerRule.pointAt(server.getPort());
        assertEquals(OrigoMobileKeysApiErrorCode.INVALID_INVITATION_CODE, setUp("ZZZZ-ZZZZ-ZZZZ-ZZZZ").error);
        assertFalse(keys().isEndpointSetupComplete());

        assertTrue(setUp(CODE.toLowerCase()).completed);
        assertTrue(keys().isEndpointSetupComplete());
        OrigoEndpointInfo info = keys().getEndpointInfo();
        assertTrue(info.isPersonalized());
        assertNotNull(info.getSeosId());
        assertEquals(server.url(), info.getServer());
        assertNotNull(info.getSdkVersion());
        assertNotNull(info.getEndpointAppVersion());
        assertNull(info.getLastServerSyncDate());
        assertTrue(info.getAllocatedFileSystemSize() > 0);
    }

    @Test
    public void updateThenListGivesTheCodesKeysAcrossARestart() throws Exception {
        assertTrue(setUp(CODE).completed);
        assertTrue(run(keys()::endpointUpdate).completed);
        assertNotNull(keys().getEndpointInfo().getLastServerSyncDate());

        restartSdk();
        List<OrigoMobileKey> list = keys().listMobileKeys();
        assertEquals(2, list.size());
        OrigoMobileKey front = list.get(0);
        assertEquals("key-0001", front.getIdentifier().value());
        assertEquals("ext-front-door", front.getExternalId());
        assertEquals("Front door", front.getLabel());
        assertEquals("10042", front.getCardNumber());
        assertEquals(1704096000000L, front.getBeginDate().getTimeInMillis());
        assertEquals("Main entrance", front.getAdditionalMetadataAsString(AdditionalMetadata.TITLE_TAG));
        assertNull(list.get(1).getCardNumber());
        assertNull(list.get(1).getBeginDate());

        OrigoMobileKey copy = new Gson().fromJson(new Gson().toJson(front), OrigoMobileKey.class);
        assertEquals(front.getIdentifier().value(), copy.getIdentifier().value());
        assertEquals(front.getEndDate(), copy.getEndDate());
        assertArrayEquals(front.getAdditionalMetadata(15), copy.getAdditionalMetadata(15));

        AdditionalMetadata metadata = new OrigoAdditionalMetadata(0);
        assertEquals("Main entrance", metadata.getTitle());
        assertEquals("Alex Doe", metadata.getName());
        assertEquals(Base64.toBase64String(front.getAdditionalMetadata(12)), metadata.getAccessToken());
        assertEquals("0001A2F3", metadata.getCredentialSerialNumber());
        assertFalse(new AdditionalMetadata(1).hasPhotoIDAccessToken());
        assertEquals(Arrays.asList("0001A2F3", ""), MobileKeyUtilKt.getCredentialSerialNumberHashes());

        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest("0001A2F3".getBytes(StandardCharsets.UTF_8));
        assertEquals(OrigoAdditionalMetadata.bytesToHexString(sha1).toLowerCase(), CryptoUtilKt.sha1HashInHex("0001A2F3"));
    }

    @Test
    public void unregisterWithProgressEndsTheEndpoint() throws Exception {
        assertTrue(setUp(CODE).completed);
        Result done = run(keys()::unregisterEndpoint);
        assertTrue(done.completed);
        assertEquals(2, done.progress);

        assertFalse(keys().isEndpointSetupComplete());
        assertFalse(keys().getEndpointInfo().isPersonalized());
        try {
            keys().listMobileKeys();
            fail("listed keys of an unregistered endpoint");
        } catch (OrigoMobileKeysException e) {
            assertEquals(OrigoMobileKeysApiErrorCode.ENDPOINT_NOT_SETUP, e.getErrorCode());
        }
        assertEquals(OrigoMobileKeysApiErrorCode.ENDPOINT_NOT_SETUP, run(keys()::endpointUpdate).error);
    }

    @Test
    public void aSecondTransactionWhileOneRunsIsBusy() {
        assertTrue(setUp(CODE).completed);
        Result first = new Result();
        Result second = new Result();
        keys().endpointUpdate(first);
        keys().endpointUpdate(second);
        await(first);
        await(second);
        assertTrue(first.completed);
        assertEquals(OrigoMobileKeysApiErrorCode.SDK_BUSY, second.error);
        assertTrue(run(keys()::endpointUpdate).completed);
    }

    private static OrigoMobileKeys keys() {
        return OrigoMobileKeysApi.getInstance().getMobileKeys();
    }

    private static Result setUp(String invitationCode) {
        return run(callback -> keys().endpointSetup(callback, invitationCode));
    }

    /** A new start of the SDK in the same app: what it knows comes from the device. */
    private static void restartSdk() {
        Application app = RuntimeEnvironment.getApplication();
        OrigoScanConfiguration scan = new OrigoScanConfiguration.Builder(
                new OrigoOpeningTrigger[]{new OrigoTapOpeningTrigger(app)}, 2).build();
        OrigoMobileKeysApi.getInstance().initialize(app,
                new OrigoApiConfiguration.Builder().setApplicationId("SOB").build(), scan, "SOB");
    }

    private static Result run(Consumer<Result> transaction) {
        Result result = new Result();
        transaction.accept(result);
        return await(result);
    }

    /** Lets the background work run and the main looper deliver, until the callback has heard. */
    private static Result await(Result result) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!result.completed && result.error == null) {
            if (System.currentTimeMillis() > deadline) {
                fail("transaction did not end");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    private static final class Result implements OrigoMobileKeysProgressCallback {
        boolean completed;
        OrigoMobileKeysApiErrorCode error;
        int progress;

        @Override
        public void handleMobileKeysTransactionCompleted() {
            assertTrue(Looper.getMainLooper().isCurrentThread());
            completed = true;
        }

        @Override
        public void handleMobileKeysTransactionFailed(OrigoMobileKeysException exception) {
            error = exception.getErrorCode();
        }

        @Override
        public void handleMobileKeysTransactionProgress(OrigoProgressEvent progressEvent) {
            progress++;
        }
    }
}
