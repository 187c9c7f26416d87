// Stand-in for the mobile keys SDK's secure element exception
// (com.assaabloy.mobilekeys.api.secureelement.SecureElementException), which no registry serves.
// Unchecked, as its callers throw it without declaring it.
package com.assaabloy.mobilekeys.api.secureelement;

public class SecureElementException extends RuntimeException {
    public SecureElementException(String message) {
        super(message);
    }
}
