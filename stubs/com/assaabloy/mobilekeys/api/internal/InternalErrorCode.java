// Stand-in for the mobile keys SDK's internal error codes
// (com.assaabloy.mobilekeys.api.internal.InternalErrorCode), which no registry serves: the codes
// that the project's files name.
package com.assaabloy.mobilekeys.api.internal;

public enum InternalErrorCode {
    INTERNAL_ERROR,
    DATA_STORAGE_ENCRYPTION_FAILED,
    DATA_STORAGE_DECRYPTION_FAILED
}
