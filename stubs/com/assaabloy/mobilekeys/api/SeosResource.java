// Stand-in for the mobile keys SDK's resource type (com.assaabloy.mobilekeys.api.SeosResource),
// which no registry serves: something app.codec.ResourceReader reads.
package com.assaabloy.mobilekeys.api;

public interface SeosResource {
    Object read();
}
