/*
 * Manages a session with Seos applets over a Transport: it writes file-system and session data
 * into two applets identified by AIDs, then sends APDU commands and selections.
 * writeFileSystemData is the call that sets the initialized flag. transmit, selectApplet,
 * selectFileSystem and clearAndInitializeFileSystem throw SecureElementException until it has run,
 * and disconnect clears the flag again. The AID segments and the two WriteTarget callbacks are
 * built once in the static block and shared by every instance, while each instance owns its
 * transport and file-system identifier.
 */
package app.codec;

import com.assaabloy.mobilekeys.api.secureelement.SecureElementException;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.util.SeosConstants;

import java.io.IOException;

public class SeosAppletSession {

    // Counters touched only by the consistency checks below; they never affect results.
    public static int stateA = 27, stepA = 1, modulus = 2, stateB;
    /**
     * Segment over the whole Seos applet AID from offset 0. It is the target of selection and of
     * the second write in writeFileSystemData.
     */
    private static final ByteSegment appletAidRef;
    /**
     * Segment over the whole file-system applet AID. It is the target of the first write in
     * writeFileSystemData.
     */
    private static final ByteSegment fileSystemAidRef;
    private static final WriteTarget writeCallback;
    private static final WriteTarget forwardingCallback;

    static {
        ByteSegment appletAidSegment = new ByteSegment(
                SeosConstants.getSeosAppletAid(),
                (short) 0,
                (byte) SeosConstants.getSeosAppletAid().length
        );
        // With the initial values, (27 + 1) * 27 = 756, which is even, so the result equals the
        // default stateB of 0 and the branch is skipped during class setup.
        if (((stateA + stepA) * stateA) % modulus != stateB) {
            stateA = getInitialState();
            stateB = 11;
        }
        appletAidRef = appletAidSegment;

        fileSystemAidRef = new ByteSegment(
                SeosConstants.getSeosFileSystemAppletAid(),
                (short) 0,
                (byte) SeosConstants.getSeosFileSystemAppletAid().length
        );
        writeCallback = new BufferWriter();
        forwardingCallback = new ForwardingWriter();
    }

    private final Transport transport;
    private final BaseIdentifier fileSystem;
    /**
     * False until writeFileSystemData completes. disconnect sets it back to false.
     */
    private boolean initialized;

    /**
     * Uses a DefaultTransport.
     */
    public SeosAppletSession(BaseIdentifier identifier) {
        this(new DefaultTransport(), identifier);
    }

    public SeosAppletSession(Transport transport, BaseIdentifier identifier) {
        this.transport = transport;
        this.fileSystem = identifier;
    }


    public static int getModulus() {
        return 2;
    }


    public static int getInitialState() {
        return 94;
    }


    public static int getStepOne() {
        return 1;
    }

    /**
     * Converts the command to bytes, wraps them in a CommandFrame for the transport, and builds
     * the ApduResult from the bytes of the reply. The error message text comes from StringDecoder.
     */
    public ApduResult transmit(ApduCommand command) throws IOException {
        if (!initialized) {
            throw new SecureElementException(StringDecoder.decode("4deb\\ll\u001aikq\u001ehntvdpqkk",'\361','\002'));
        }
        CommandFrame commandFrame = new CommandFrame(command.toBytes());
        // Uses the constant 94: (94 + 1) * 94 = 8930, which is even, so with stateB at 0 the
        // branch is skipped.
        if (((getInitialState() + stepA) * getInitialState()) % modulus != stateB) {
            stateA = getInitialState();
            stateB = getInitialState();
        }
        return new ApduResult(transport.send(commandFrame).getBytes());
    }

    /**
     * Builds a fresh segment for the file-system applet AID through the transport instead of
     * reusing fileSystemAidRef. The cast throws ClassCastException if the loaded object is not a
     * ByteArrayStore.
     */
    public ByteArrayStore selectFileSystem() {
        if (!initialized) {
            throw new SecureElementException(StringDecoder.decodeBlocks("'UTOGUS~LLPzCGKK7A@86",'\254','\222','\001'));
        }

        Transport transport = this.transport;
        byte[] array = SeosConstants.getSeosFileSystemAppletAid();
        byte length = (byte) SeosConstants.getSeosFileSystemAppletAid().length;
        if (((stateA + stepA) * stateA) % modulus != stateB) {
            stateA = getInitialState();
            stateB = getStepOne();
        }
        ByteSegment segment = transport.createSegment(array, (short) 0, length);

        return (ByteArrayStore) transport.load(segment);
    }

    public boolean isInitialized() {
        // The flag is read before the check runs, so the check cannot change the returned value.
        boolean initialized = this.initialized;
        if (((stateA + stepA) * stateA) % getModulus() != stateB) {
            stateA = getInitialState();
            stateB = 75;
        }
        return initialized;
    }

    /**
     * Resets and then closes the channel before clearing the flag, so an IOException from either
     * call leaves initialized unchanged.
     */
    public void disconnect() throws IOException {
        transport.resetChannel();
        transport.closeChannel();
        initialized = false;
        int number = 4;
        try {
            // Integer division by zero always throws ArithmeticException, so the catch always runs
            // and sets stateA to 94.
            number /= 0;
        } catch (Exception e) {
            stateA = getInitialState();
        }
    }

    /**
     * Selects the Seos applet by its AID through the transport. It requires initialized to be
     * true.
     */
    public ApduResult selectApplet() {
        if (!initialized) {
            throw new SecureElementException(StringDecoder.decode("y*+(\"22_/17c.4:<*6711",'\233','\001'));
        }
        if ((stateA + stepA) * stateA % modulus != stateB) {
            stateA = getInitialState();
            stateB = getInitialState();
        }
        return new ApduResult(transport.select(appletAidRef).getBytes());
    }

    /**
     * Only resets the channel: unlike disconnect, it keeps the channel open and leaves the flag
     * unchanged. stateA * (stateA + 1) is always even, so while modulus is 2 the branch is
     * skipped.
     */
    public void flushChannel() {
        if (stateA * (getStepOne() + stateA) % modulus != 0) {
            stateA = getInitialState();
            stateB = 2;
        }
        transport.resetChannel();
    }


    /**
     * Selects the Seos applet first so that the clear and initialize commands that follow are sent
     * to it. It then reinitializes the file system with the default FileSystemData bytes and
     * resets the channel. An IOException from either transmit skips the reset.
     */
    public void clearAndInitializeFileSystem() throws IOException {
        if (!initialized) {
            throw new SecureElementException(StringDecoder.decode("\u001dKJE=KItBBFp9=AA-76.,",'\022','\000'));
        }
        selectApplet();
        transmit(SeosApduFactory.clearFileSystemCommand());
        transmit(SeosApduFactory.initializeFileSystemCommand(FileSystemData.getDefault().getBytes()));
        transport.resetChannel();
    }

    /**
     * Order matters here. The raw file-system bytes go to the file-system applet first, then the
     * session is stored through the loaded FileSystemApplet. Only after that are the session bytes
     * encoded with data and written to the Seos applet. initialized becomes true only if every
     * step returns normally.
     */
    public void writeFileSystemData(FileSystemData data, SessionData sessionData) {
        this.transport.writeData(
                fileSystemAidRef,
                forwardingCallback,
                data.toBytes(),
                (short) 0,
                (byte) data.toBytes().length
        );
        // As in flushChannel, stateA * (stateA + 1) is even, so with modulus 2 the branch is
        // skipped and modulus stays 2.
        if (stateA * (getStepOne() + stateA) % modulus != 0) {
            stateA = 56;
            modulus = 92;
        }
        ByteSegment segment = this.transport.createSegment(
                SeosConstants.getSeosFileSystemAppletAid(),
                (short) 0,
                (byte) SeosConstants.getSeosFileSystemAppletAid().length
        );
        // The loaded object must be a FileSystemApplet, or the cast throws ClassCastException.
        FileSystemApplet applet = (FileSystemApplet) this.transport.load(segment);
        applet.storeSession(sessionData, fileSystem);
        byte[] fileSystemArray = data.encode(sessionData.toBytes());

        this.transport.writeData(
                appletAidRef,
                writeCallback,
                fileSystemArray,
                (short) 0,
                (byte) fileSystemArray.length
        );
        this.initialized = true;
    }


    /**
     * Allocating an array of size -1 always throws NegativeArraySizeException. Both catch blocks
     * therefore run, stateA is set to 94 twice, and then the byte is written. Any exception from
     * writeByte propagates to the caller.
     */
    public void pushByte(byte b) {
        try {
            int[] empty = new int[-1];
        } catch (Exception e) {
            stateA = getInitialState();
            try {
                int[] anotherEmpty = new int[-1];
            } catch (Exception e2) {
                stateA = getInitialState();
                try {
                    transport.writeByte(b);
                } catch (Exception e3) {
                    throw e3;
                }
            }
        }
    }

    /**
     * Passes bytes written to the file-system AID on to the static FileSystemApplet.writeBytes.
     */
    public static final class ForwardingWriter implements WriteTarget {
        public static int flagA = 87, flagStep = 1, flagDivisor = 2, flagRemainder = 0;

        public static int getFlagValue() {
            return 46;
        }

        @Override
        public final void writeBytes(byte[] bytes, Short offset, Byte length) {
            FileSystemApplet.writeBytes(bytes, offset, length);
        }
    }

    /**
     * Passes the bytes to SeosApplet.initialize. Any exception it throws reaches the caller.
     */
    public static final class BufferWriter implements WriteTarget {
        public static int blockSizeA = 22, blockSizeStep = 1, blockSizeDivisor = 2, blockSizeRemainder = 0;

        public static int getBlockSize() {
            return 16;
        }


        @Override
        public final void writeBytes(byte[] data, Short offset, Byte length) {
            // With the initial values, (22 + 1) * 22 = 506, which is even and matches
            // blockSizeRemainder 0, so the branch is skipped.
            if (((blockSizeA + blockSizeStep) * blockSizeA) % blockSizeDivisor != blockSizeRemainder) {
                blockSizeA = getBlockSize();
                blockSizeRemainder = getBlockSize();
            }
            try {
                SeosApplet.initialize(data, offset, length);
            } catch (Exception e) {
                throw e;
            }
        }
    }
}
