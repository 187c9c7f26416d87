// Stand-in for the mobile keys SDK's key and endpoint API (com.selbevia.origo.api), which no
// registry serves. Talks to the credential server replacement and keeps the endpoint on the
// device.
package com.selbevia.origo.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.assaabloy.mobilekeys.api.MobileKeys;
import com.selbevia.origo.statistics.EventManager;
import com.selbevia.origo.statistics.endpoint.AppStartedEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import app.codec.InvokeTask;
import app.codec.MobileKeysInternal;
import app.codec.TokenGate;
import kotlin.Unit;

/**
 * Transactions (startup, setup, update, unregister) run one at a time off the main thread and
 * report to their callback on the main thread; one asked for while another runs fails with
 * SDK_BUSY. The queries (listing, setup state, endpoint info) answer at once from the stored
 * endpoint.
 */
public class OrigoMobileKeys implements MobileKeys, MobileKeysInternal {

    static final String SDK_VERSION = "1.0.0-standin";
    static final String ENDPOINT_APP_VERSION = "1.0.0-standin";
    static final String VERSION_GROUP = "1.0";

    private final Context context;
    private final EventManager statistics;
    private final EndpointStore store;
    private final TokenGate gate = new TokenGate();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    OrigoMobileKeys(Context context, EventManager statistics) {
        this.context = context.getApplicationContext();
        this.statistics = statistics;
        this.store = new EndpointStore(this.context);
    }

    /** The application's event manager, which carries the SDK's events to their receivers. */
    @Override
    public app.codec.EventManager getEventManager() {
        return app.codec.EventManager.getInstance(context);
    }

    /**
     * Reads the stored endpoint and reports the app start to statistics.
     */
    public void applicationStartup(OrigoMobileKeysCallback callback) {
        run(callback, () -> {
            store.load();
            statistics.reloadProperties();
            statistics.sendEvent(new AppStartedEvent());
            statistics.flushEvents();
        });
    }

    /**
     * Personalises the endpoint with an invitation code that the credential server issued.
     * INVALID_INVITATION_CODE for a code the server does not know, DEVICE_SETUP_FAILED when the
     * endpoint is set up already.
     */
    public void endpointSetup(OrigoMobileKeysCallback callback, String invitationCode) {
        run(callback, () -> {
            if (store.load() != null) {
                throw new OrigoMobileKeysException(OrigoMobileKeysApiErrorCode.DEVICE_SETUP_FAILED,
                        "The endpoint is set up already");
            }
            CredentialServerClient server = new CredentialServerClient(CredentialServerClient.configuredServer());
            String endpointId = server.setUpEndpoint(invitationCode);
            store.save(new EndpointStore.Endpoint(endpointId, server.getBaseUrl()));
            statistics.addedInvitationCode(invitationCode);
        });
    }

    /**
     * Fetches the endpoint's keys from the server that set it up and stores them. An endpoint
     * that the server no longer knows is removed from the device: ENDPOINT_NOT_SETUP.
     */
    public void endpointUpdate(OrigoMobileKeysCallback callback) {
        run(callback, () -> {
            EndpointStore.Endpoint endpoint = requireEndpoint();
            List<OrigoMobileKey> keys = new CredentialServerClient(endpoint.server).fetchKeys(endpoint.endpointId);
            if (keys == null) {
                store.clear();
                throw new OrigoMobileKeysException(OrigoMobileKeysApiErrorCode.ENDPOINT_NOT_SETUP,
                        "The server no longer knows this endpoint");
            }
            EndpointStore.Endpoint updated = new EndpointStore.Endpoint(endpoint.endpointId, endpoint.server);
            updated.keys = keys;
            updated.lastServerSync = System.currentTimeMillis();
            store.save(updated);
            statistics.setMobileKeys(this);
        });
    }

    /**
     * Deletes the endpoint at the server, then on the device; progress after each of the two.
     */
    public void unregisterEndpoint(OrigoMobileKeysProgressCallback callback) {
        run(callback, () -> {
            EndpointStore.Endpoint endpoint = requireEndpoint();
            new CredentialServerClient(endpoint.server).deleteEndpoint(endpoint.endpointId);
            progress(callback, 1, 2);
            store.clear();
            progress(callback, 2, 2);
        });
    }

    /** The stored keys, in the order the server listed them. */
    public List<OrigoMobileKey> listMobileKeys() throws OrigoMobileKeysException {
        EndpointStore.Endpoint endpoint = requireEndpoint();
        return endpoint.keys == null ? Collections.<OrigoMobileKey>emptyList() : new ArrayList<>(endpoint.keys);
    }

    public boolean isEndpointSetupComplete() throws OrigoMobileKeysException {
        return store.load() != null;
    }

    public OrigoEndpointInfo getEndpointInfo() throws OrigoMobileKeysException {
        EndpointStore.Endpoint endpoint = store.load();
        if (endpoint == null) {
            return new OrigoEndpointInfo(null, CredentialServerClient.configuredServer(), SDK_VERSION,
                    ENDPOINT_APP_VERSION, null, false, store.size());
        }
        return new OrigoEndpointInfo(endpoint.endpointId, endpoint.server, SDK_VERSION, ENDPOINT_APP_VERSION,
                endpoint.lastServerSync == null ? null : new Date(endpoint.lastServerSync), true, store.size());
    }

    private EndpointStore.Endpoint requireEndpoint() throws OrigoMobileKeysException {
        EndpointStore.Endpoint endpoint = store.load();
        if (endpoint == null) {
            throw new OrigoMobileKeysException(OrigoMobileKeysApiErrorCode.ENDPOINT_NOT_SETUP,
                    "The endpoint is not set up");
        }
        return endpoint;
    }

    private void progress(OrigoMobileKeysProgressCallback callback, int step, int steps) {
        mainHandler.post(() -> callback.handleMobileKeysTransactionProgress(new OrigoProgressEvent(step, steps)));
    }

    /**
     * Runs transaction in the background while holding the gate; the gate is given back on the
     * main thread before the callback hears of the end, so that the callback may start the next
     * transaction.
     */
    private void run(OrigoMobileKeysCallback callback, Transaction transaction) {
        final Object token = new Object();
        boolean acquired;
        try {
            acquired = gate.tryAcquire(token);
        } catch (IllegalStateException stuck) {
            fail(callback, new OrigoMobileKeysException(OrigoMobileKeysApiErrorCode.INTERNAL_ERROR,
                    "A transaction has not ended", stuck));
            return;
        }
        if (!acquired) {
            fail(callback, new OrigoMobileKeysException(OrigoMobileKeysApiErrorCode.SDK_BUSY,
                    "Another transaction is running"));
            return;
        }
        new InvokeTask(() -> {
            try {
                transaction.run();
            } catch (OrigoMobileKeysException e) {
                throw new Failure(e);
            } catch (Exception e) {
                throw new Failure(new OrigoMobileKeysException(OrigoMobileKeysApiErrorCode.INTERNAL_ERROR,
                        String.valueOf(e), e));
            }
            return Boolean.TRUE;
        }, result -> {
            gate.release(token);
            callback.handleMobileKeysTransactionCompleted();
            return Unit.INSTANCE;
        }, error -> {
            gate.release(token);
            callback.handleMobileKeysTransactionFailed(error instanceof Failure
                    ? ((Failure) error).exception
                    : new OrigoMobileKeysException(OrigoMobileKeysApiErrorCode.INTERNAL_ERROR,
                    String.valueOf(error), error));
            return Unit.INSTANCE;
        }).execute();
    }

    private void fail(OrigoMobileKeysCallback callback, OrigoMobileKeysException exception) {
        mainHandler.post(() -> callback.handleMobileKeysTransactionFailed(exception));
    }

    private interface Transaction {
        void run() throws Exception;
    }

    /** Carries a transaction's checked failure through InvokeTask's action. */
    private static final class Failure extends RuntimeException {
        final OrigoMobileKeysException exception;

        Failure(OrigoMobileKeysException exception) {
            super(exception);
            this.exception = exception;
        }
    }
}
