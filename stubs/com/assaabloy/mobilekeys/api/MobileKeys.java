// Stand-in for the mobile keys SDK's key store interface (com.assaabloy.mobilekeys.api.MobileKeys),
// which no registry serves. The SDK stand-in's OrigoMobileKeys implements it.
package com.assaabloy.mobilekeys.api;

public interface MobileKeys {
}
