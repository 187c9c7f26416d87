package com.dralanor.registration;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.selbevia.origo.OrigoKeysApiFacade;
import com.selbevia.origo.api.OrigoMobileKeysCallback;
import com.selbevia.origo.api.OrigoMobileKeysException;
import com.dralanor.R;
import com.dralanor.StartupFragment;
import com.dralanor.views.InviteCodeEditText;
import com.dralanor.views.SnackbarFactory;

/**
 * Setup screen. It sends a complete invitation code to the SDK's endpointSetup and reports success
 * to the host activity.
 */
public class EndpointSetupFragment extends Fragment implements OrigoMobileKeysCallback {

    private static final String TAG = EndpointSetupFragment.class.getName();

    private OrigoKeysApiFacade mobileKeysApiFacade;
    private SnackbarFactory snackbarFactory;
    private InviteCodeEditText inviteCodeEditText;
    private Button submitButton;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OrigoKeysApiFacade. Attaching to any other context fails at
        // once.
        if (context instanceof OrigoKeysApiFacade) {
            mobileKeysApiFacade = (OrigoKeysApiFacade) context;
        } else {
            throw new IllegalArgumentException("Error: attaching to context that doesn't implement MobileKeysApiFacade");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.endpoint_setup_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        View containerView = view.findViewById(R.id.container);
        snackbarFactory = new SnackbarFactory(containerView);
        inviteCodeEditText = (InviteCodeEditText) view.findViewById(R.id.inviteCode);
        submitButton = (Button) view.findViewById(R.id.submitButton);
        submitButton.setOnClickListener(submitListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        getActivity().setTitle(R.string.endpoint_setup_title);
    }

    private void endpointSetup() {
        // An incomplete code is refused here, so only a complete one reaches the SDK.
        if (!inviteCodeEditText.isValid()) {
            snackbarFactory.createAndShow(R.string.error_invite_code_incomplete);
            return;
        }
        // The button stays disabled until the transaction ends, so one code is sent once.
        submitButton.setEnabled(false);
        mobileKeysApiFacade.getMobileKeys().endpointSetup(this, inviteCodeEditText.getText().toString());
    }

    @Override
    public void handleMobileKeysTransactionCompleted() {
        Log.d(TAG, "Endpoint setup success");
        submitButton.setEnabled(true);
        mobileKeysApiFacade.onEndpointSetUpComplete();
    }

    @Override
    public void handleMobileKeysTransactionFailed(OrigoMobileKeysException exception) {
        Log.e(TAG, "Endpoint setup failed: " + exception.getErrorCode(), exception);
        submitButton.setEnabled(true);
        // Same rule as the other screens: a retry action only for transient error codes.
        snackbarFactory.createAndShow(exception, StartupFragment.shouldRetry(exception) ? submitListener : null);
    }

    /**
     * Used by the submit button and by the snackbar's retry action; both send the code as it now
     * stands.
     */
    private final View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            endpointSetup();
        }
    };
}
