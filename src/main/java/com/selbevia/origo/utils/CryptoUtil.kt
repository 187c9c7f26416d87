/*
 * Hashes the UTF-8 bytes of a string with SHA-1 and returns the digest as lowercase hex,
 * rethrowing any failure.
 */
package com.selbevia.origo.utils

import com.assaabloy.mobilekeys.common.tools.HexUtils
import java.nio.charset.Charset
import java.security.MessageDigest

fun sha1HashInHex(toHash: String): String = try {
    val bytes = toHash.toByteArray(Charset.forName("UTF-8"))
    val messageDigest: MessageDigest = MessageDigest.getInstance("SHA-1")
    val digestedBytes: ByteArray = messageDigest.digest(bytes)
    val hexString: String = HexUtils.toHex(digestedBytes)
    // Lowercasing makes the result independent of the letter case HexUtils produces.
    hexString.lowercase()
} catch (ex: Exception) {
    // Callers receive a RuntimeException whose cause is the original exception.
    throw RuntimeException(ex)
}
