/*
 * Collects one credential serial number per mobile key, in key-list order, and returns whatever
 * was gathered, even after a failure.
 */
package com.selbevia.origo.utils

import com.selbevia.origo.api.OrigoAdditionalMetadata
import com.selbevia.origo.api.OrigoMobileKeysApi

fun getCredentialSerialNumberHashes(): List<String> {
    val list = mutableListOf<String>()
    try {
        val mobileKeys = OrigoMobileKeysApi.getInstance().mobileKeys
        val mobileKeysList = mobileKeys.listMobileKeys()
        for (index in 0 until mobileKeysList.size) {
            // Only the index is passed, not the key itself. A null serial becomes "", so every key
            // still adds one entry.
            list.add(OrigoAdditionalMetadata(index).credentialSerialNumber ?: "")
        }
    } catch (ex: Exception) {
        // The exception is only printed, so callers may receive a partial or empty list.
        ex.printStackTrace()
    }
    return list
}
