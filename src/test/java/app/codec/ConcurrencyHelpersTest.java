package app.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConcurrencyHelpersTest {

    @Test
    public void tokenGateHasOneHolderAndKeepsOthersOutUntilTheTimeoutPasses() {
        long[] now = {1000};
        TokenGate gate = new TokenGate(() -> now[0]);
        Object first = new Object();
        Object second = new Object();

        assertTrue(gate.tryAcquire(first));
        assertTrue(gate.isHeldBy(first));
        assertFalse(gate.tryAcquire(second));
        assertFalse(gate.release(second));

        assertTrue(gate.release(first, 500));
        assertFalse(gate.isHeldBy(first));
        now[0] += 499;
        assertFalse(gate.tryAcquire(second));
        now[0] += 1;
        assertTrue(gate.tryAcquire(second));
    }

    @Test
    public void invokeTaskReportsANullResultAsSuccessAndAThrownErrorAsFailure() throws Exception {
        List<Object> reported = new ArrayList<>();
        IllegalStateException thrown = new IllegalStateException();
        Function1<Object, Unit> onSuccess = result -> { reported.add("success " + result); return Unit.INSTANCE; };
        Function1<Throwable, Unit> onError = error -> { reported.add(error); return Unit.INSTANCE; };

        new InvokeTask(() -> null, onSuccess, onError).execute().get();
        shadowOf(Looper.getMainLooper()).idle();
        new InvokeTask(() -> { throw thrown; }, onSuccess, onError).execute().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("success null", thrown), reported);
    }

    @Test
    public void scopeClosesInReverseOrderAndRethrowsTheFirstFailure() {
        List<String> closed = new ArrayList<>();
        IOException middleFailure = new IOException("b");
        Closeable a = () -> { closed.add("a"); throw new IOException("a"); };
        Closeable b = () -> { closed.add("b"); throw middleFailure; };
        Closeable c = () -> closed.add("c");

        try {
            PreconditionsKt.with(scope -> {
                scope.register(a);
                scope.register(b);
                return scope.register(c);
            });
            fail("the close failures were swallowed");
        } catch (Exception e) {
            assertSame(middleFailure, e);
        }
        assertEquals(List.of("c", "b", "a"), closed);
    }

    @Test
    public void registeredListenerGetsItsEventClassUntilUnregistered() {
        Context context = RuntimeEnvironment.getApplication();
        List<Object> received = new ArrayList<>();
        ListenerRegistrar<List<Object>> registrar = new ListenerRegistrar<>(context, CardEvent.class,
                (listener, event) -> listener.add(event));
        EventManager events = EventManager.getInstance(context);

        registrar.registerReceiver(received);
        CardEvent event = new CardEvent(CardEvent.Type.DECRYPTION_FAILED);
        events.dispatch(event);
        events.dispatch(new KeyInvalidatedEvent());
        assertEquals(List.of(event), received);

        registrar.unregisterReceiver();
        events.dispatch(new CardEvent(CardEvent.Type.ENCRYPTION_FAILED));
        assertEquals(1, received.size());
    }
}
