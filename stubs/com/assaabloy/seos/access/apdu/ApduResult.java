// Stand-in for the Seos access library's APDU result (com.assaabloy.seos.access.apdu.ApduResult),
// which no registry serves: a response APDU held as its bytes.
package com.assaabloy.seos.access.apdu;

public class ApduResult {
    private final byte[] bytes;

    public ApduResult(byte[] bytes) {
        this.bytes = bytes.clone();
    }
}
