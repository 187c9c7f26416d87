// Stand-in for the mobile keys SDK's BLE session states (com.assaabloy.mobilekeys.api.ble.SessionState),
// which no registry serves: the states that app.codec.BleGattSession moves through.
package com.assaabloy.mobilekeys.api.ble;

public enum SessionState {
    CLOSED(true, false),
    CONNECTING(false, true),
    CONNECTED(false, true),
    DISCOVERING(false, true),
    DISCOVERED(false, true),
    MTU_UPDATED(false, true),
    SUBSCRIBING(false, true),
    TRANSMIT(false, false),
    RECEIVE(false, false),
    DISCONNECTING(false, false),
    DISCONNECTED(true, false);

    private final boolean isFinal;
    private final boolean canReconnect;

    SessionState(boolean isFinal, boolean canReconnect) {
        this.isFinal = isFinal;
        this.canReconnect = canReconnect;
    }

    /** A closed or disconnected session takes no more events. */
    public boolean isFinal() {
        return isFinal;
    }

    /** A link lost while it is still being set up, before any data went over it, is tried again. */
    public boolean canReconnect() {
        return canReconnect;
    }
}
