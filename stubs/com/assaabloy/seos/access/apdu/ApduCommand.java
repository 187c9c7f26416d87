// Stand-in for the Seos access library's APDU command (com.assaabloy.seos.access.apdu.ApduCommand),
// which no registry serves: a command APDU held as its bytes.
package com.assaabloy.seos.access.apdu;

public class ApduCommand {
    private final byte[] bytes;

    public ApduCommand(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    public byte[] toBytes() {
        return bytes.clone();
    }
}
