// Stand-in for the Seos access library's APDU factory (com.assaabloy.seos.access.apdu.SeosApduFactory),
// which no registry serves. The applet's command encodings are not known to this stand-in, so it
// builds none: each call throws.
package com.assaabloy.seos.access.apdu;

public final class SeosApduFactory {

    private SeosApduFactory() {
    }

    public static ApduCommand clearFileSystemCommand() {
        throw new UnsupportedOperationException("The clear file system command is not known to this stand-in");
    }

    public static ApduCommand initializeFileSystemCommand(byte[] fileSystemData) {
        throw new UnsupportedOperationException("The initialize file system command is not known to this stand-in");
    }
}
