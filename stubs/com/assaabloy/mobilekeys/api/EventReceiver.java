// Stand-in for the mobile keys SDK's event receiver interface
// (com.assaabloy.mobilekeys.api.EventReceiver), which no registry serves.
package com.assaabloy.mobilekeys.api;

public interface EventReceiver {
    void onEvent(Object event);
}
