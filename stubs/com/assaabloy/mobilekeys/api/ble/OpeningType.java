// Stand-in for the mobile keys SDK's opening types (com.assaabloy.mobilekeys.api.ble.OpeningType),
// which no registry serves: the type that the project's files name.
package com.assaabloy.mobilekeys.api.ble;

public enum OpeningType {
    PROXIMITY
}
