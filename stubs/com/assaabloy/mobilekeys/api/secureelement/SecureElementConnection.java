// Stand-in for the mobile keys SDK's secure element connection type
// (com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection), which no registry serves.
package com.assaabloy.mobilekeys.api.secureelement;

public interface SecureElementConnection {
}
