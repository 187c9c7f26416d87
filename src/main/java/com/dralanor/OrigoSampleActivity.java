/*
 * Hosts a fragment-based flow for the mobile keys API: a startup fragment, then either endpoint
 * setup or the keys screen, each swapped into one container. onCreate reads the keys object from
 * the application, which must implement OrigoKeysApiFactory, and shows StartupFragment on a fresh
 * launch. The fragments call back through the OrigoKeysApiFacade methods, and onStartUpComplete
 * checks whether the endpoint is set up to choose between KeysFragment and EndpointSetupFragment.
 * Reader and HCE broadcast callbacks are registered in onCreate and released in onDestroy, with
 * this activity as their listener. Unregistering an endpoint from the info dialog sends the flow
 * back through the same setup check.
 */
package com.dralanor;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.selbevia.origo.OrigoKeysApiFacade;
import com.selbevia.origo.OrigoKeysApiFactory;
import com.selbevia.origo.api.OrigoMobileKeys;
import com.selbevia.origo.api.OrigoMobileKeysException;
import com.selbevia.origo.api.OrigoReaderConnectionController;
import com.selbevia.origo.api.OrigoReaderConnectionInfoType;
import com.selbevia.origo.api.ble.OrigoOpeningResult;
import com.selbevia.origo.api.ble.OrigoOpeningStatus;
import com.selbevia.origo.api.ble.OrigoOpeningType;
import com.selbevia.origo.api.ble.OrigoReader;
import com.selbevia.origo.api.ble.OrigoReaderConnectionCallback;
import com.selbevia.origo.api.ble.OrigoReaderConnectionListener;
import com.selbevia.origo.api.ble.OrigoScanConfiguration;
import com.selbevia.origo.api.hce.OrigoHceConnectionCallback;
import com.selbevia.origo.api.hce.OrigoHceConnectionListener;
import com.dralanor.keys.KeysFragment;
import com.dralanor.registration.EndpointSetupFragment;
import com.dralanor.util.LogFileEmailHelper;
import com.dralanor.views.EndpointInfoDialogFragment;
import com.dralanor.views.SnackbarFactory;

public class OrigoSampleActivity extends AppCompatActivity implements OrigoKeysApiFacade,
        OrigoReaderConnectionListener, OrigoHceConnectionListener, EndpointInfoDialogFragment
                .DidUnregisterCallback {

    private final static String TAG = OrigoSampleActivity.class.getSimpleName();

    private OrigoMobileKeys mobileKeys;
    private OrigoKeysApiFactory mobileKeysApiFactory;
    private SnackbarFactory snackbarFactory;
    private OrigoReaderConnectionCallback readerConnectionCallback;
    private OrigoHceConnectionCallback hceConnectionCallback;

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.mobile_keys_activity);
        setTitle(null);
        // Errors from the setup check are shown as snackbars anchored to the fragment container.
        View containerView = findViewById(R.id.fragment_container);
        snackbarFactory = new SnackbarFactory(containerView);
        // Must run before any fragment callback or menu action, since those read mobileKeys and
        // mobileKeysApiFactory.
        onCreated();
        // After a state restore, the fragment manager brings back the previous fragment itself, so
        // the startup fragment is added only on a first launch.
        if (bundle == null) {
            replaceFragment(StartupFragment.class.getName(), "loading");
        }
        // Registers receivers for BLE reader and HCE session events, with this activity as the
        // listener for the callbacks below, until onDestroy unregisters them.
        readerConnectionCallback = new OrigoReaderConnectionCallback(getApplicationContext());
        readerConnectionCallback.registerReceiver(this);
        hceConnectionCallback = new OrigoHceConnectionCallback(getApplicationContext());
        hceConnectionCallback.registerReceiver(this);
    }

    @Override
    protected void onDestroy() {
        readerConnectionCallback.unregisterReceiver();
        hceConnectionCallback.unregisterReceiver();
        super.onDestroy();
    }

    private void onCreated () {
        // Throws ClassCastException if the application class does not implement
        // OrigoKeysApiFactory.
        mobileKeysApiFactory = (OrigoKeysApiFactory) getApplication();
        // The keys object is cached once here for the setup checks and the endpoint dialog, while
        // the getMobileKeys override asks the factory again on each call.
        mobileKeys = mobileKeysApiFactory.getMobileKeys();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d(TAG, "$$$ onOptionsItemsSelected");
        switch (item.getItemId()) {
            // Both known menu items consume the event by returning true; any other item falls
            // through to the default handling.
            case R.id.action_email_logs:
                LogFileEmailHelper.sendMailWithLogFiles(this,
                        getString(R.string.email_text_field),
                        getString(R.string.email_subject));
                return true;

            case R.id.action_endpoint_details:
                showEndpointDetails();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void showEndpointDetails() {
        Log.d(TAG, "$$$ showEndpointDetails");
        // The dialog receives this activity as its DidUnregisterCallback, so a successful
        // unregister comes back to didUnregister.
        DialogFragment dialogFragment = EndpointInfoDialogFragment.getInstance(this, mobileKeys);
        dialogFragment.show(getSupportFragmentManager(),"endpointInfoDialog");
    }

    private void replaceFragment(String className, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Reuses a fragment already registered under the tag and instantiates the class by name
        // only when none exists, so each tag maps to one screen instance.
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = Fragment.instantiate(this, className);
        }
        // commitAllowingStateLoss lets the swap go through even after the activity state was
        // saved, at the cost that the change may not survive a restore.
        fragmentManager.beginTransaction().replace(R.id.fragment_container, fragment, tag)
                .commitAllowingStateLoss();
    }

    @Override
    public void onStartUpComplete() {
        Log.d(TAG, "Application onStartUpComplete()");
        showEndpointSetupFragmentIfNotSetup();
    }

    @Override
    public void onEndpointSetUpComplete() {
        Log.e(TAG, "Application onEndpointSetUpComplete()");
        // Reached from showEndpointSetupFragmentIfNotSetup when setup is already complete.
        replaceFragment(KeysFragment.class.getName(), "mobileKeys");
    }

    @Override
    public void endpointNotPersonalized() {
        replaceFragment(EndpointSetupFragment.class.getName(), "endpointSetup");
    }

    @Override
    public boolean isEndpointSetUpComplete() {
        boolean isSetUpComplete;
        try {
            // Any OrigoMobileKeysException is logged and reported as not set up, so callers get
            // false instead of an exception.
            isSetUpComplete = mobileKeys.isEndpointSetupComplete();
        } catch (OrigoMobileKeysException e) {
            Log.e(TAG, "isEndpointSetUpComplete() error", e);
            isSetUpComplete = false;
        }
        return isSetUpComplete;
    }

    @Override
    public OrigoMobileKeys getMobileKeys() {
        // Unlike the cached mobileKeys field, this asks the application factory again on every
        // call.
        return mobileKeysApiFactory.getMobileKeys();
    }

    @Override
    public OrigoReaderConnectionController getReaderConnectionController() {
        return mobileKeysApiFactory.getReaderConnectionController();
    }

    @Override
    public OrigoScanConfiguration getOrigoScanConfiguration() {
        return mobileKeysApiFactory.getOrigoScanConfiguration();
    }

    private void showEndpointSetupFragmentIfNotSetup () {
        try {
            // Routes to the keys screen when setup is done and to the setup fragment otherwise; if
            // the check throws, the current fragment stays and a snackbar is shown.
            if (mobileKeys.isEndpointSetupComplete()) {
                onEndpointSetUpComplete();
            } else {
                replaceFragment(EndpointSetupFragment.class.getName(), "endpointSetup");
            }
        } catch (OrigoMobileKeysException e) {
            Log.e(TAG, "Application startup failed", e);
            // The snackbar offers a retry only for error codes that shouldRetry accepts; for every
            // other code the listener is null.
            snackbarFactory.createAndShow(e, shouldRetry(e) ? setUpCompleteFailedRetryListener : null);
        }
    }

    private final View.OnClickListener setUpCompleteFailedRetryListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view) {
            // A retry reruns the setup check through onStartUpComplete; it does not repeat the
            // startup transaction.
            onStartUpComplete();
        }

    };
    /**
     * Only INTERNAL_ERROR, SERVER_UNREACHABLE and SDK_BUSY count as retryable, and every other
     * error code yields false. For example, a SERVER_UNREACHABLE failure gets a retry action and
     * any other code gets none.
     */
    public static boolean shouldRetry(OrigoMobileKeysException exception) {
        boolean shouldRetry;
        switch(exception.getErrorCode()) {
            case INTERNAL_ERROR:
            case SERVER_UNREACHABLE:
            case SDK_BUSY:
                shouldRetry = true;
                break;
            default:
                shouldRetry = false;
                break;
        }
        return shouldRetry;
    }


    @Override
    public void didUnregister(DialogFragment endpointInfoDialogFragment) {
        // The dialog is dismissed first, then the setup check picks the fragment for the new
        // endpoint state, and a confirmation alert is shown on top.
        endpointInfoDialogFragment.dismiss();
        showEndpointSetupFragmentIfNotSetup();
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setMessage(R.string.unregister_succesful_message)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setNegativeButton(android.R.string.ok, null)
                .show();

    }

    //------------------------------------------------------
    // OrigoHceConnectionListener methods
    //------------------------------------------------------

    @Override
    public void onHceSessionClosed(int reason) {

    }

    @Override
    public void onHceSessionInfo(OrigoReaderConnectionInfoType infoType) {

    }

    @Override
    public void onHceSessionOpened() {

    }

    //------------------------------------------------------
    // OrigoReaderConnectionListener methods
    //------------------------------------------------------

    @Override
    public void onReaderConnectionClosed(OrigoReader origoReader, OrigoOpeningResult origoOpeningResult) {

    }

    @Override
    public void onReaderConnectionFailed(OrigoReader origoReader, OrigoOpeningType openingType, OrigoOpeningStatus openingStatus) {

    }

    @Override
    public void onReaderConnectionOpened(OrigoReader origoReader, OrigoOpeningType openingType) {

    }
}
