// Stand-in for the mobile keys SDK's BLE support checks
// (com.assaabloy.mobilekeys.api.ble.BleSupportHelper), which no registry serves.
package com.assaabloy.mobilekeys.api.ble;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public final class BleSupportHelper {

    private BleSupportHelper() {
    }

    /** BLE scanning needs a location permission, the ones the app asks for. */
    public static boolean hasBlePermission(Context context) {
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** Whether the device has Bluetooth Low Energy. */
    public static boolean supportsBle(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }
}
