// Stand-in for the Seos access library's status words (com.assaabloy.seos.access.apdu.StatusWord),
// which no registry serves: the ISO 7816-4 status words that the project's files name.
package com.assaabloy.seos.access.apdu;

public enum StatusWord {
    NO_ERROR(0x9000),
    FILE_NOT_FOUND(0x6A82),
    /** ISO 7816-4's "no precise diagnosis". */
    UNKNOWN(0x6F00);

    private final int code;

    StatusWord(int code) {
        this.code = code;
    }

    /** SW1 then SW2. */
    public byte[] toBytes() {
        return new byte[] {(byte) (code >> 8), (byte) code};
    }

    /** The status word of SW1 and SW2; one not named here is UNKNOWN. */
    public static StatusWord fromBytes(byte sw1, byte sw2) {
        int code = ((sw1 & 0xFF) << 8) | (sw2 & 0xFF);
        for (StatusWord statusWord : values()) {
            if (statusWord.code == code) {
                return statusWord;
            }
        }
        return UNKNOWN;
    }
}
