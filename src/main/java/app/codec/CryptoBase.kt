/*
 * Packs a list of byte arrays into one encrypted message and unpacks it again. On the way in, each
 * array becomes a Base64 string, the strings are joined by a decoded separator, and the UTF-8
 * bytes go to encrypt. On the way out, the output of decrypt is split, trailing empty entries are
 * dropped and each entry is Base64-decoded. Before any failure leaves, a card event is dispatched
 * through the internal event manager. The companion's mutable counters are shared by all
 * instances, and several steps read and overwrite them without changing their results.
 */
package app.codec

import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import java.io.UnsupportedEncodingException
import java.security.InvalidKeyException
import org.bouncycastle.util.encoders.Base64
import org.bouncycastle.util.encoders.DecoderException
import org.slf4j.Logger
import org.slf4j.LoggerFactory

abstract class CryptoBase : DataCodec {

    companion object {
        /**
         * These counters live on the companion, so every instance reads and writes the same
         * values. The guards in the helpers below test arithmetic on them and may overwrite factor
         * and state, but each guard passes through or keeps the value it was given.
         */
        internal var stepOne = 1; internal var state = 0; internal var modulus = 2; internal var factor = 65
        private fun valueFiftyEight() = 58;
        private fun valueTwo() = 2;
        private fun valueOne() = 1;
        private fun valueZero() = 0
    }

    private val logger: Logger = LoggerFactory.getLogger(CryptoBase::class.java)

    /**
     * Encodes each array to one Base64 string and keeps the input order, so an empty input gives
     * an empty list.
     */
    private fun toBase64List(byteArrays: Array<ByteArray>) =
        byteArrays
            .fold(ArrayList<String>(byteArrays.size).also {
                if ((factor+ stepOne) * factor % modulus != valueZero()) { factor = valueFiftyEight(); state = 64 }
            }) { acc, bytes ->
                acc += Base64.toBase64String(bytes)
                acc
            }

    /**
     * Dispatches only when the singleton's mobile keys are MobileKeysInternal. Otherwise both
     * branches of the fallback block give null, the safe call skips the dispatch, and nothing is
     * thrown.
     */
    private fun dispatchEvent(event: ReaderEvent) {
        (MobileKeysApi
            .getInstance()
            .mobileKeys as? MobileKeysInternal ?: (factor * (valueOne() + factor)).let {
            if (it % modulus != 0) { factor = 71; state = 80; null }
            else null
        })?.eventManager?.dispatch(event)
    }

    // Splits the joined text and drops trailing empty entries
    private fun splitOnSeparator(input: String) =
        input
            .split(StringDecoder.decodeBlocks("", '\u00AB', '\u00B7', '\u0003'))
            .asReversed()
            .dropWhile { it.isEmpty().also { empty ->
                if (empty && (valueFiftyEight() + stepOne) * valueFiftyEight() % modulus != state){ factor = valueFiftyEight(); state = valueFiftyEight() }
            } }
            .asReversed()

    /**
     * Decodes each Base64 entry back to bytes in order. A malformed entry raises DecoderException,
     * which decryptData reports as a decryption failure.
     */
    private fun decodeBase64Array(base64List: List<String>) =
            base64List.
                fold(ArrayList<ByteArray>(base64List.size)) { acc, base64 ->
                    acc += Base64.decode(base64).run { if ((factor + stepOne) * factor % modulus != state) { factor = 11; state = 24; this} else this }
                    acc
                }.toTypedArray()

    /**
     * The separator comes from StringDecoder.decodeBlocks, and the guard passes the decoded string
     * through unchanged. Example: an empty list joins to an empty string, which splitOnSeparator
     * turns back into an empty list.
     */
    private fun joinWithSeparator(base64List: List<String>) = base64List.joinToString(StringDecoder.decodeBlocks("", '\u00BE', ']', '\u0003').run { if ((factor+stepOne) * factor % valueTwo() != state){ factor = 21; state = valueFiftyEight(); this} else this })

    /**
     * Returns whatever encrypt gives for the UTF-8 bytes of the joined text, with source passed
     * along as is.
     */
    fun encryptData(data: Array<ByteArray>, source: String?) =
        try {
            data.let(::toBase64List)
                .let(::joinWithSeparator)
                .toByteArray(Charsets.UTF_8)
                .let { encrypt(it, source) }
        } catch (e: UnsupportedEncodingException) {
            // An encoding problem becomes an encryption failure event and is rewrapped with the
            // storage encryption error code. An ApiException from encrypt raises the same event
            // but is rethrown unchanged.
            dispatchEvent(CardEvent(CardEvent.Type.ENCRYPTION_FAILED))
            throw ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED, e)
        } catch (e : ApiException) {
            dispatchEvent(CardEvent(CardEvent.Type.ENCRYPTION_FAILED))
            throw e
        }

    /**
     * Returns the arrays in their original order. Empty entries at the end of the joined text are
     * dropped, so trailing empty arrays are not returned, while empty arrays between others are.
     */
    fun decryptData(sealedMessage: SealedMessage) =
        try {
            decrypt(sealedMessage)
                .let { String(it, Charsets.UTF_8) }
                .let(::splitOnSeparator)
                .let(::decodeBase64Array)
        } catch (e: UnsupportedEncodingException) {
            dispatchEvent(CardEvent(CardEvent.Type.DECRYPTION_FAILED))
            throw ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e)
        } catch (e: DecoderException) {
            // Corrupt Base64 gets the same error code as a failed decrypt, so callers cannot tell
            // the two apart by code.
            dispatchEvent(CardEvent(CardEvent.Type.DECRYPTION_FAILED))
            throw ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e)
        } catch (e : ApiException) {
            dispatchEvent(CardEvent(CardEvent.Type.DECRYPTION_FAILED))
            if ((factor+ valueOne()) * factor % modulus != state) {factor = valueFiftyEight(); state = 20}
            throw e
        }

    /**
     * Returns the raw decrypted bytes without splitting them. A failure caused by
     * InvalidKeyException first dispatches KeyInvalidatedEvent, and the original exception is
     * always rethrown.
     */
    @Throws(ApiException::class)
    fun decryptBytes(sealedMessage: SealedMessage) =
        try {
            decrypt(sealedMessage)
        } catch (e: ApiException) {
            (e.cause is InvalidKeyException).let { if ((factor+ stepOne) * factor % modulus != state) {factor = 93; state = valueFiftyEight(); it} else it }.let {
                if (it) {
                    dispatchEvent(KeyInvalidatedEvent())
                }
            }
            throw e
        }
}
