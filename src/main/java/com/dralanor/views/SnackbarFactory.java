/*
 * Builds and shows Snackbars on one view. A snackbar comes either from an OrigoMobileKeysException
 * mapped to a message or from a plain string resource. Error snackbars stay until acted on and
 * carry a retry action when one is given, otherwise a dismiss action. Both public methods go
 * through showAndDismissSnackbar, which tracks only the latest snackbar and dismisses the previous
 * one if it is still shown or queued.
 */
package com.dralanor.views;

import android.support.design.widget.Snackbar;
import android.view.View;

import com.selbevia.origo.api.OrigoMobileKeysException;
import com.dralanor.R;

public class SnackbarFactory {
    private final View view;
    private Snackbar mSnackbar;

    public SnackbarFactory(View view) {
        this.view = view;
    }

    /**
     * A null error, a null error code or any code not listed falls back to the generic message.
     * INVALID_INVITATION_CODE reuses the setup-failed-retry text.
     */
    private Snackbar create(OrigoMobileKeysException error, View.OnClickListener onRetry) {
        int errorResId;
        if (error != null && error.getErrorCode() != null) {
            switch (error.getErrorCode()) {
                case ENDPOINT_NOT_SETUP:
                    errorResId = R.string.error_endpoint_not_personalize;
                    break;
                case DEVICE_NOT_ELIGIBLE:
                    errorResId = R.string.error_device_not_eligible;
                    break;
                case SDK_BUSY:
                    errorResId = R.string.error_api_is_busy;
                    break;
                case SDK_INCOMPATIBLE:
                    errorResId = R.string.error_device_api_incompatible;
                    break;
                case SERVER_UNREACHABLE:
                    errorResId = R.string.error_server_communication_failed;
                    break;
                case DEVICE_SETUP_FAILED:
                    errorResId = R.string.error_device_setup_failed;
                    break;
                case INVALID_INVITATION_CODE:
                    errorResId = R.string.error_setup_failed_retry;
                    break;
                case INTERNAL_ERROR:
                    errorResId = R.string.error_internal_error;
                    break;
                default:
                    errorResId = R.string.error_generic_error;
            }
        } else {
            errorResId = R.string.error_generic_error;
        }
        final Snackbar snackbar = Snackbar.make(view, errorResId, Snackbar.LENGTH_INDEFINITE);
        if (onRetry != null) {
            snackbar.setAction(R.string.action_retry, onRetry);
        } else {
            // The empty listener still gives the indefinite snackbar a button. Snackbar dismisses
            // itself after an action click, so this button closes it.
            snackbar.setAction(R.string.action_dismiss, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        return snackbar;
    }

    public void createAndShow(OrigoMobileKeysException error, View.OnClickListener onRetry) {
        showAndDismissSnackbar(create(error, onRetry));
    }

    public void createAndShow(int stringResId) {
        // Short-lived message with no action.
        showAndDismissSnackbar(Snackbar.make(view, stringResId, Snackbar.LENGTH_SHORT));
    }

    private void showAndDismissSnackbar(Snackbar snackbar) {
        // Dismissing the previous snackbar first means an indefinite error cannot stay on screen
        // or queued behind the new one.
        if (mSnackbar != null && mSnackbar.isShownOrQueued()) {
            mSnackbar.dismiss();
        }
        mSnackbar = snackbar;
        mSnackbar.show();
    }
}
