// Stand-in for the mobile keys SDK's GATT UUID pair (com.assaabloy.mobilekeys.api.ble.util.UuidPair),
// which no registry serves: a GATT service and its characteristic.
package com.assaabloy.mobilekeys.api.ble.util;

import java.util.UUID;

public final class UuidPair {
    private final UUID serviceUuid;
    private final UUID characteristicUuid;

    public UuidPair(UUID serviceUuid, UUID characteristicUuid) {
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
    }

    public UUID getServiceUuid() {
        return serviceUuid;
    }

    public UUID getCharacteristicUuid() {
        return characteristicUuid;
    }
}
