/*
 * Runs the mobile keys application startup transaction once its host activity is created and
 * reports the outcome. The host must implement OrigoKeysApiFacade. On success the fragment calls
 * the host's onStartUpComplete. On failure it shows a snackbar, with a retry action that starts
 * the same transaction again when the error code is retryable.
 */
package com.dralanor;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selbevia.origo.OrigoKeysApiFacade;
import com.selbevia.origo.api.OrigoMobileKeysCallback;
import com.selbevia.origo.api.OrigoMobileKeysException;
import com.dralanor.views.SnackbarFactory;

public class StartupFragment extends Fragment implements OrigoMobileKeysCallback {

    private static final String TAG = StartupFragment.class.getName();

    private OrigoKeysApiFacade mobileKeysApiFacade;
    private SnackbarFactory snackbarFactory;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Checked here so that a wrong host fails at attach time instead of later, when startup
        // completes.
        if (context instanceof  OrigoKeysApiFacade) {
            mobileKeysApiFacade = (OrigoKeysApiFacade) context;
        } else {
            throw new IllegalArgumentException("Error: attaching to context that doesn't implement MobileKeysApiFacade");
        }
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.startup_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        View containerView = view.findViewById(R.id.container);
        // Created in onViewCreated, which runs before onActivityCreated starts the transaction, so
        // the failure callback always has a snackbar factory.
        snackbarFactory = new SnackbarFactory(containerView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starting here means both the facade from onAttach and the view are in place before the
        // callback can fire.
        mobileKeysStartup();
    }

    @Override
    public void onStart() {
        super.onStart();
        getActivity().setTitle(R.string.app_startup_title);
    }

    private void mobileKeysStartup() {
        // Passes this fragment as the callback, so the result arrives in the two handle methods
        // below.
        mobileKeysApiFacade.getMobileKeys().applicationStartup(this);
    }

    @Override
    public void handleMobileKeysTransactionCompleted() {
        Log.d(TAG, "Application startup success");
        this.mobileKeysApiFacade.onStartUpComplete();
    }

    @Override
    public void handleMobileKeysTransactionFailed(OrigoMobileKeysException exception) {
        Log.e(TAG, "Application startup failed: " + exception.getErrorCode(), exception);
        // Retry is offered only when shouldRetry accepts the error code; for other codes the
        // snackbar gets a null listener.
        snackbarFactory.createAndShow(exception, shouldRetry(exception) ? mobileKeysStartupFailedRetryListener : null);
    }

    private final View.OnClickListener mobileKeysStartupFailedRetryListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mobileKeysStartup();
        }
    };

    /**
     * True only for INTERNAL_ERROR, SERVER_UNREACHABLE and SDK_BUSY; for example, SDK_BUSY gets a
     * retry action and any other code does not.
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
}
