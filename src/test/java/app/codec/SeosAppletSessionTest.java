package app.codec;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.assaabloy.mobilekeys.api.secureelement.SecureElementException;
import com.assaabloy.seos.access.apdu.ApduCommand;

import java.io.IOException;

import org.junit.Test;

public class SeosAppletSessionTest {

    private static void assertRefused(Runnable call) {
        try {
            call.run();
            fail("an uninitialized session let the call through");
        } catch (SecureElementException expected) {
            // refused before anything was sent
        }
    }

    @Test
    public void refusesChannelCallsBeforeTheFileSystemIsWritten() {
        SeosAppletSession session = new SeosAppletSession(new DefaultTransport(), null);
        assertFalse(session.isInitialized());
        assertRefused(() -> {
            try {
                session.transmit(new ApduCommand(new byte[] {0x00, (byte) 0xA4, 0x04, 0x00}));
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
        assertRefused(session::selectApplet);
        assertRefused(session::selectFileSystem);
        // flushChannel does not check the flag, and sets nothing.
        session.flushChannel();
        assertFalse(session.isInitialized());
    }
}
