package com.dralanor;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.selbevia.origo.api.OrigoMobileKeys;
import com.selbevia.origo.api.OrigoMobileKeysApi;
import com.selbevia.origo.api.OrigoMobileKeysApiErrorCode;
import com.selbevia.origo.api.OrigoMobileKeysException;
import com.selbevia.origo.api.OrigoMobileKeysProgressCallback;
import com.selbevia.origo.api.OrigoProgressEvent;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * What the screen tests share: the SDK with an endpoint set up by the sample code, the main looper
 * run until something has happened, and the snackbar that shows a message.
 */
final class Screens {

    static final String CODE = "ABCD-EFGH-IJKL-MNOP";

    private Screens() {
    }

    static OrigoMobileKeys keys() {
        return OrigoMobileKeysApi.getInstance().getMobileKeys();
    }

    static void setUpEndpoint() {
        complete(outcome -> keys().endpointSetup(outcome, CODE));
    }

    /** Runs one transaction until it has ended, which must not be in failure. */
    static void complete(Consumer<Outcome> transaction) {
        Outcome outcome = new Outcome();
        transaction.accept(outcome);
        waitFor(() -> outcome.completed || outcome.failed != null);
        assertNull(outcome.failed);
    }

    /** Runs the main looper, and lets time pass for animations, until done or 15 s have passed. */
    static void waitFor(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The action button of the snackbar that shows this message, once it shows. */
    static Button snackbarAction(Activity activity, int message) {
        String text = activity.getString(message);
        View[] found = new View[1];
        waitFor(() -> (found[0] = snackbarText(activity.getWindow().getDecorView(), text)) != null);
        return ((View) found[0].getParent()).findViewById(R.id.snackbar_action);
    }

    /** The shown snackbar message with this text, or null. */
    private static View snackbarText(View view, String message) {
        if (view.getId() == R.id.snackbar_text && view.isShown() && message.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = snackbarText(((ViewGroup) view).getChildAt(i), message);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** How one transaction ended. */
    static final class Outcome implements OrigoMobileKeysProgressCallback {
        volatile boolean completed;
        volatile OrigoMobileKeysApiErrorCode failed;

        @Override
        public void handleMobileKeysTransactionCompleted() {
            completed = true;
        }

        @Override
        public void handleMobileKeysTransactionFailed(OrigoMobileKeysException exception) {
            failed = exception.getErrorCode();
        }

        @Override
        public void handleMobileKeysTransactionProgress(OrigoProgressEvent event) {
        }
    }
}
