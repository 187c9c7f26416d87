/*
 * Screen listing the user's mobile keys, with swipe-to-refresh, a menu update action, and a button
 * to open the closest lock. An update asks the host's key API for an endpoint update, and both the
 * completed and the failed callbacks reload the local key list into the adapter. Each reload
 * starts or stops reader scanning depending on whether any key exists, first getting location
 * permission when it is missing. While resumed, the closest-lock trigger is registered with the
 * scan configuration, and its in-range reports enable the open button only when keys are listed.
 */
package com.dralanor.keys;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.selbevia.origo.OrigoKeysApiFacade;
import com.selbevia.origo.api.OrigoMobileKey;
import com.selbevia.origo.api.OrigoMobileKeysApi;
import com.selbevia.origo.api.OrigoMobileKeysApiErrorCode;
import com.selbevia.origo.api.OrigoMobileKeysCallback;
import com.selbevia.origo.api.OrigoMobileKeysException;
import com.selbevia.origo.api.OrigoMobileKeysProgressCallback;
import com.selbevia.origo.api.OrigoProgressEvent;
import com.selbevia.origo.api.OrigoReaderConnectionController;
import com.dralanor.R;
import com.dralanor.bluetooth.ClosestLockTrigger;
import com.dralanor.notification.UnlockNotification;
import com.dralanor.views.SnackbarFactory;

import java.util.Collections;
import java.util.List;

public class KeysFragment extends Fragment implements View.OnClickListener, OrigoMobileKeysCallback,
        OrigoMobileKeysProgressCallback, SwipeRefreshLayout.OnRefreshListener, AdapterOnClickListener<KeyViewHolder>,
        ClosestLockTrigger.LockInRangeListener {

    private static final String TAG = KeysFragment.class.getName();
    /**
     * The last loaded key list. The adapter receives this same list, so a row's adapter position
     * indexes it directly when opening details.
     */
    List<OrigoMobileKey> data = null;
    private OrigoKeysApiFacade mobileKeysApiFacade;
    private SwipeRefreshLayout swipeRefreshLayout;
    private KeysAdapter adapter;
    private SnackbarFactory snackbarFactory;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.keys_fragment, container, false);
    }

    private View containerView;
    private AppCompatButton openClosestLockButton;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Context ctx = view.getContext();
        containerView = view.findViewById(R.id.container);
        snackbarFactory = new SnackbarFactory(containerView);

        openClosestLockButton = ((AppCompatButton) view.findViewById(R.id.openClosestLockTrigger));
        openClosestLockButton
                .setOnClickListener(this);

        RecyclerView keyRecycler = (RecyclerView) view.findViewById(R.id.keyListView);
        keyRecycler.setLayoutManager(new LinearLayoutManager(ctx));
        adapter = new KeysAdapter(ctx, this);
        keyRecycler.setAdapter(adapter);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        setHasOptionsMenu(true);

        // Starts an endpoint update as soon as the views exist, with the refresh spinner shown
        // until a callback arrives.
        updateApiAction();
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // The host activity must provide the key API. Any other host fails at attach time, before
        // any view code uses the facade.
        if (context instanceof OrigoKeysApiFacade) {
            this.mobileKeysApiFacade = (OrigoKeysApiFacade) context;
        } else {
            throw new IllegalArgumentException(
                    "Error: attaching to context that doesn't implement MobileKeysApiFacade");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");
        loadKeys();
        // The button stays disabled until the trigger reports a lock in range with keys present.
        toggleOpenButton(false);
        // Registers the trigger for in-range reports only while resumed. onPause removes it.
        mobileKeysApiFacade.getOrigoScanConfiguration().getRootOpeningTrigger().add(closestLockTrigger);
        Activity activity = getActivity();
        activity.setTitle(R.string.keys_title);
        activity.invalidateOptionsMenu();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause()");
        toggleOpenButton(false);
        // Unregistering the trigger and stopping the scan together means nothing scans or reports
        // while the screen is not in the foreground.
        mobileKeysApiFacade.getOrigoScanConfiguration().getRootOpeningTrigger().remove(closestLockTrigger);
        stopScanning();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Retries scanning without looking at the grant results. startScanning checks the
        // permission again and shows the request snackbar once more if it is still missing.
        if (requestCode == REQUEST_LOCATION_PERMISSION) {
            startScanning();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.mobile_keys_actions, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        switch (itemId) {
            case R.id.action_update:
                updateApiAction();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onClick(View view) {
        // Shared handler for the snackbar retry action and the open-closest-lock button.
        switch (view.getId()) {
            case R.id.snackbar_action:
                updateApiAction();
                break;
            case R.id.openClosestLockTrigger:
                closestLockTrigger.openClosestReader();
                break;
        }
    }

    @Override
    public void handleMobileKeysTransactionCompleted() {
        // Hides the spinner, then reloads keys so the list and the scanning state match the
        // updated endpoint.
        swipeRefreshLayout.setRefreshing(false);
        loadKeys();
    }

    @Override
    public void handleMobileKeysTransactionProgress(OrigoProgressEvent event) {
    }

    @Override
    public void handleMobileKeysTransactionFailed(OrigoMobileKeysException exception) {
        Log.d(TAG, "Failed updating endpoint: " + exception.getErrorCode(), exception);
        swipeRefreshLayout.setRefreshing(false);
        // Only retryable errors get a retry action on the snackbar. The action comes back here
        // through onClick with the snackbar_action id.
        snackbarFactory.createAndShow(exception, shouldRetry(exception) ? this : null);
        // The list is reloaded even after a failure, so any keys already stored still show.
        loadKeys();

        // An endpoint that is not set up is handed to the host to deal with.
        if (exception.getErrorCode() == OrigoMobileKeysApiErrorCode.ENDPOINT_NOT_SETUP) {
            mobileKeysApiFacade.endpointNotPersonalized();
        }
    }

    /**
     * Internal errors, an unreachable server and a busy SDK are treated as temporary. For example,
     * SERVER_UNREACHABLE gets a retry action, while ENDPOINT_NOT_SETUP gets none.
     */
    public static boolean shouldRetry(OrigoMobileKeysException exception) {
        switch (exception.getErrorCode()) {
            case INTERNAL_ERROR:
            case SERVER_UNREACHABLE:
            case SDK_BUSY:
                // retry
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onRefresh() {
        updateApiAction();
    }

    @Override
    public void onClick(KeyViewHolder viewHolder, View view) {
        // The adapter position indexes data, because both refer to the same list set in loadKeys.
        KeyDetailsDialogFragment fragment = KeyDetailsDialogFragment.getInstance(data, viewHolder.getAdapterPosition());
        fragment.show(getChildFragmentManager(), "keyDetails");
    }

    @Override
    public void onLockInRange(boolean inRange) {
        // Posts to the button's queue so that enabling it runs on the UI thread.
        openClosestLockButton.post(() -> {
            // Enabled only when a lock is in range and at least one key is listed. For example,
            // inRange true with 0 items keeps it disabled.
            toggleOpenButton(inRange && adapter.getItemCount() > 0);
        });
    }

    private void toggleOpenButton(boolean enabled) {
        openClosestLockButton.setEnabled(enabled);
        openClosestLockButton.invalidate();
    }

    private void updateApiAction() {
        // The spinner is cleared again in the completed or failed callback.
        swipeRefreshLayout.setRefreshing(true);
        mobileKeysApiFacade.getMobileKeys().endpointUpdate(KeysFragment.this);
    }

    private void loadKeys() {
        // Does nothing while the fragment is not visible.
        if(isVisible()){
            try {
                // If listing throws, data keeps its earlier value, or null on the first load.
                data = mobileKeysApiFacade.getMobileKeys().listMobileKeys();
            } catch (OrigoMobileKeysException e) {
                Log.e(TAG, "Failed to list keys", e);
            }

            if (data == null) {
                // Null becomes an empty list, so the adapter and the checks below never see null.
                data = Collections.emptyList();
            }
            adapter.setItems(data);

            // No keys means nothing to unlock, so scanning stops. Otherwise HCE and foreground
            // scanning start.
            if (data.isEmpty()) {
                stopScanning();
            } else {
                startScanning();
            }
        }
    }

    private void startScanning() {
        // Without permission, nothing starts here. Scanning is attempted again through
        // onRequestPermissionsResult after the user answers the prompt.
        if (hasLocationPermissions()) {
            Log.d(TAG, "Starting BLE service and enabling HCE");
            OrigoReaderConnectionController readerConnectionController =
                    OrigoMobileKeysApi.getInstance().getOrigiReaderConnectionController();
            readerConnectionController.enableHce();
            // Foreground scanning is given the unlock notification to show while it runs.
            readerConnectionController.startForegroundScanning(
                    UnlockNotification.create(requireContext()));
        } else {
            requestLocationPermission();
        }
    }

    private void stopScanning() {
        OrigoMobileKeysApi.getInstance().getOrigiReaderConnectionController().stopScanning();
    }

    private boolean hasLocationPermissions() {
        // Either coarse or fine location is enough to count as permitted.
        return ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(requireContext(),
                        Manifest.permission.ACCESS_FINE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED;
    }

    private void requestLocationPermission() {
        if (!hasLocationPermissions()) {
            // The snackbar stays until dismissed. The system request only happens when the user
            // taps its action, and the answer arrives in onRequestPermissionsResult with
            // REQUEST_LOCATION_PERMISSION.
            Snackbar
                    .make(containerView, R.string.location_services_request, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.action_enable, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestPermissions(
                                    new String[]{
                                            Manifest.permission.ACCESS_COARSE_LOCATION,
                                            Manifest.permission.ACCESS_FINE_LOCATION
                                    },
                                    REQUEST_LOCATION_PERMISSION
                            );
                        }
                    })
                    .show();
        }
    }

    /**
     * Request code that onRequestPermissionsResult matches to restart scanning.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 10;
    /**
     * The trigger reports back through onLockInRange on this fragment. It is added to and removed
     * from the root opening trigger in onResume and onPause.
     */
    private ClosestLockTrigger closestLockTrigger = new ClosestLockTrigger(this);
}
