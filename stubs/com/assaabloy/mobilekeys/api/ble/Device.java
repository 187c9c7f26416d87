// Stand-in for the mobile keys SDK's BLE device type (com.assaabloy.mobilekeys.api.ble.Device),
// which no registry serves: what a GATT channel is started for.
package com.assaabloy.mobilekeys.api.ble;

public interface Device {
}
