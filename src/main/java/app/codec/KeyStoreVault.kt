package app.codec

import android.annotation.TargetApi
import android.content.SharedPreferences
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import lookup.ReflectionNames
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.Key
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.UnrecoverableKeyException
import javax.crypto.Cipher
import javax.crypto.CipherOutputStream
import javax.crypto.KeyGenerator
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import kotlin.io.copyTo
import org.slf4j.Logger
import org.slf4j.LoggerFactory

@TargetApi(Build.VERSION_CODES.M)
open class KeyStoreVault(private val preferences: SharedPreferences) : CryptoBase() {

    /**
     * Shared by every method below for diagnostics; nothing in this class writes to it.
     */
    private val logger: Logger = LoggerFactory.getLogger(KeyStoreVault::class.java)
    /**
     * Each probe pairs a condition with a buffer size. The first probe whose condition holds picks
     * the size used by runCipher.
     */
    private val probes: List<BufferProbe> = listOf(BufferProbe({ DEFAULT_BUFFER_SIZE == 8192 }, 2048))
    /**
     * Kotlin's DEFAULT_BUFFER_SIZE is 8192, so the single probe matches and the size is 2048. The
     * 16384 fallback applies only when no probe matches.
     */
    private val bufferSize: Int = probes.firstOrNull { it.getPredicate().invoke() }?.getSize() ?: 16384

    @Throws(IOException::class)
    private fun runCipher(cipher: Cipher, bytes: ByteArray): ByteArray {
        // Runs the whole array through the cipher in one pass. Encryption and decryption both go
        // through here, so the same buffering applies to both.
        val input = ByteArrayInputStream(bytes)
        val output = ByteArrayOutputStream()
        val cipherOutput = CipherOutputStream(output, cipher)
        try {
            // Read the input byte buffer using the configured buffer size
            input.copyTo(cipherOutput, bufferSize)
            input.close()
            // Closing the CipherOutputStream makes the cipher finish, which writes the last padded
            // block. Reading output before this would drop that block.
            cipherOutput.close()
        } catch (ex: Throwable) {
            try {
                // The stream is closed on failure so the cipher is not left open, and the original
                // error is the one rethrown.
                cipherOutput.close()
            } catch (ignored: IOException) {
            }
            throw ex
        }
        return output.toByteArray()
    }

    @Throws(NoSuchPaddingException::class, NoSuchAlgorithmException::class)
    open fun newCipher(): Cipher {
        // Encryption and decryption both get their cipher here. A subclass that overrides it
        // changes both sides together, so stored data stays readable only if they still match.
        return Cipher.getInstance(StringDecoder.decode("", '2', '\u0005'))
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private fun decrypt(bytes: ByteArray, key: Key, iv: ByteArray): ByteArray {
        try {
            val cipher = newCipher()
            // The IV must be the one saved with the ciphertext by encryptWithKey. A different IV
            // gives wrong output or a padding failure.
            cipher.init(Cipher.DECRYPT_MODE, key, IvParameterSpec(iv))
            return runCipher(cipher, bytes)
        } catch (ex: GeneralSecurityException) {
            // Security and stream failures both become the same storage-decryption error, so
            // callers handle one type.
            throw ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, ex)
        } catch (ex: IOException) {
            throw ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, ex)
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private fun encryptWithKey(bytes: ByteArray, key: Key, alias: String): SealedMessage = try {
        val cipher = newCipher()
        // No IV is passed here, so the cipher supplies one during init. It is read back on the
        // next line and stored with the ciphertext, because decrypt needs it.
        cipher.init(Cipher.ENCRYPT_MODE, key)
        SealedMessage(runCipher(cipher, bytes), cipher.iv, alias)
    } catch (ex: InvalidKeyException) {
        // The message carries the alias, the key's algorithm and format, and its encoded length,
        // or fallback text when getEncoded returns null.
        throw RuntimeException(
            StringDecoder.decode("", '\u00b2', '\u0005') + alias +
                StringDecoder.decode("", '\u00fb', '\u0005') + key.algorithm +
                StringDecoder.decodeKeyed("", '\u00dd', '\u009c', '\u0001') + key.format +
                StringDecoder.decodeKeyed("", '\u00c4', '\u00a8', '\u0000') +
                (key.encoded?.size?.toString() ?: StringDecoder.decode("", '\u0019', '\u0002')),
            ex
        )
    } catch (ex: GeneralSecurityException) {
        throw RuntimeException(ex)
    } catch (ex: IOException) {
        throw RuntimeException(ex)
    }

    override fun encryptValue(bytes: ByteArray, alias: String): SealedMessage {
        try {
            // An alias that cannot be parsed falls back to KeyAlias.DEFAULT. The parsed name, not
            // the raw input, is stored in the SealedMessage.
            val actualKeyAlias = KeyAlias.parse(alias, KeyAlias.DEFAULT).name
            val key = getOrCreateKey(actualKeyAlias)
            return encryptWithKey(bytes, key, actualKeyAlias)
        } catch (ex: Exception) {
            // Every failure here, including the RuntimeExceptions from encryptWithKey, becomes a
            // storage-encryption ApiException.
            throw ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED, ex)
        }
    }

    open fun containsKeyAlias(keyAlias: String): Boolean = try {
        // A KeyStoreException counts as "absent", so deleteKey then skips the entry instead of
        // failing.
        keyStore.containsAlias(keyAlias)
    } catch (ex: KeyStoreException) {
        false
    }

    override fun decrypt(message: SealedMessage): ByteArray {
        try {
            // If no key exists under the stored alias, a new one is generated. Decryption with
            // that new key then fails and reports as DATA_STORAGE_DECRYPTION_FAILED.
            val key = getOrCreateKey(message.alias)
            return decrypt(message.ciphertext, key, message.iv)
        } catch (ex: Exception) {
            throw ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, ex)
        }
    }

    override fun clearAll() {
        try {
            // Keys are deleted in enum order. The first exception stops the loop, and the
            // preference entry below is then left untouched.
            for (keyAlias in KeyAlias.values()) {
                deleteKey(keyAlias.name)
            }
        } catch (ex: Exception) {
            throw ApiException(InternalErrorCode.INTERNAL_ERROR, ex)
        }
        // The preferences editor is obtained through reflection
        val method = SharedPreferences::class.java.getMethod(ReflectionNames.methodName("", '9', 'E', '\u0003'))
        try {
            val editor = (try {
                method.invoke(preferences)
            } catch (ex: InvocationTargetException) {
                // Unwrapping the cause means the caller sees the editor's own exception, not the
                // reflection wrapper.
                throw ex.cause!!
            }) as SharedPreferences.Editor
            // commit writes the removal synchronously, so it is done before clearAll returns.
            editor.remove(StringDecoder.decodeKeyed("", 'f', '\u00e1', '\u0001')).commit()
        } catch (ex: Exception) {
            throw ApiException(InternalErrorCode.INTERNAL_ERROR, ex)
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Throws(NoSuchProviderException::class, NoSuchAlgorithmException::class, InvalidAlgorithmParameterException::class)
    open fun generateKey(alias: String): Key {
        val gen = KeyGenerator.getInstance(
            StringDecoder.decodeKeyed("", '\u00bc', 'm', '\u0001'),
            StringDecoder.decodeKeyed("", 'R', '\u00e3', '\u0001')
        )
        // Randomized encryption is turned off here, which lets encryptWithKey and decrypt work
        // with the IV explicitly. No user authentication is needed to use the key.
        val keyParams = KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(StringDecoder.decodeKeyed("", '\u00e6', 'D', '\u0001'))
                .setEncryptionPaddings(StringDecoder.decodeKeyed("", '\\', '\u000f', '\u0002'))
                .setUserAuthenticationRequired(false)
                .setRandomizedEncryptionRequired(false)
                .setKeySize(KEY_SIZE)
                .build()
        gen.init(keyParams)
        return gen.generateKey()
    }

    @Throws(
        UnrecoverableKeyException::class,
        NoSuchAlgorithmException::class,
        KeyStoreException::class,
        NoSuchProviderException::class,
        InvalidAlgorithmParameterException::class
    )
    open fun getOrCreateKey(alias: String): Key {
        // getKey returns null for an unknown alias. Either null or a missing alias leads to
        // generating a new key under that name.
        var key: Key? = keyStore.getKey(alias, null)
        if (key == null || !keyStore.containsAlias(alias)) {
            key = generateKey(alias)
        }
        return key
    }

    open fun deleteKey(alias: String) {
        try {
            if (containsKeyAlias(alias))
                // Only aliases the keystore reports as present are deleted, so deleting a missing
                // alias does nothing.
                keyStore.deleteEntry(alias)
        } catch (ex: KeyStoreException) {
            // An entry that cannot be deleted is left in place
        }
    }

    /**
     * This store always reports that no migration is needed.
     */
    override fun isMigrationNeeded(): Boolean = false

    override fun resolveAlias(alias: String?): String = try {
        val resolved = KeyAlias.parse(alias, KeyAlias.DEFAULT).resolve().name
        // Any existing key under the resolved alias is replaced with a fresh one. Messages sealed
        // with the old key can no longer be decrypted here.
        deleteKey(resolved)
        getOrCreateKey(resolved)
        resolved
    } catch (ex: Exception) {
        throw ApiException(InternalErrorCode.INTERNAL_ERROR, ex)
    }

    class BufferProbe(
        private val predicate: () -> Boolean,
        private val size: Int,
    ) {
        /**
         * Read by the bufferSize initializer, which calls the returned function to test the probe.
         */
        fun getPredicate(): () -> Boolean {
            return predicate
        }

        fun getSize(): Int {
            return size
        }

        operator fun component1(): () -> Boolean {
            return predicate
        }

        operator fun component2(): Int {
            return size
        }

        /**
         * Makes a new probe, keeping any argument that is not given.
         */
        fun copy(predicate: () -> Boolean = this.predicate, size: Int = this.size): BufferProbe {
            return BufferProbe(predicate, size)
        }

        override fun hashCode(): Int {
            // Combines the two fields with the usual 31 multiplier, matching the fields that
            // equals compares.
            var result = predicate.hashCode()
            result = 31 * result + size
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is BufferProbe) return false
            // Lambdas compare by reference, so two probes built from separately written but
            // identical lambdas are not equal.
            if (predicate != other.predicate) return false
            if (size != other.size) return false
            return true
        }

        override fun toString(): String {
            return StringDecoder.decode("", '_', '\u0000') + predicate +
                StringDecoder.decode("", '\u008a', '\u0002') + size +
                StringDecoder.decode("", '.', '\u0003')
        }

    }

    companion object {
        /**
         * Key length in bits, passed to KeyGenParameterSpec.setKeySize.
         */
        private const val KEY_SIZE = 128

        /**
         * One keystore is shared by all instances. It is created on first use, and because lazy
         * does not cache a thrown exception, a failed creation is retried on the next access.
         */
        private val keyStore: KeyStore by lazy { createKeyStore() }

        private fun createKeyStore(): KeyStore = try {
            // load(null) has to run before the keystore can be queried. Any failure is reported as
            // a decryption-storage error.
            KeyStore.getInstance(StringDecoder.decode("", '\u008d', '\u0003')).apply { load(null) }
        } catch (ex: Exception) {
            throw ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, ex)
        }
    }
}
