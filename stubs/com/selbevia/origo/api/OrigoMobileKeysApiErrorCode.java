// Stand-in for the mobile keys SDK's API error codes (com.selbevia.origo.api), which no registry
// serves. Only the codes that the app and the stand-in use.
package com.selbevia.origo.api;

/**
 * Why a mobile keys transaction failed.
 */
public enum OrigoMobileKeysApiErrorCode {
    /** An unexpected failure inside the SDK. */
    INTERNAL_ERROR,
    /** The credential server could not be reached or answered nonsense. */
    SERVER_UNREACHABLE,
    /** Another transaction is running. */
    SDK_BUSY,
    /** The endpoint has not been set up with an invitation code. */
    ENDPOINT_NOT_SETUP,
    /** The device cannot hold mobile keys. */
    DEVICE_NOT_ELIGIBLE,
    /** The SDK cannot run on this platform version. */
    SDK_INCOMPATIBLE,
    /** The server refused to set up the endpoint. */
    DEVICE_SETUP_FAILED,
    /** The credential server does not know the invitation code. */
    INVALID_INVITATION_CODE
}
