package app.codec

/**
 * Seals data and opens what it sealed. A codec that keeps keys under aliases implements
 * [encryptValue]; one that does not implements [encrypt].
 */
interface DataCodec {

    fun encrypt(bytes: ByteArray, alias: String?): SealedMessage = encryptValue(bytes, alias ?: KeyAlias.DEFAULT.name)

    fun encryptValue(bytes: ByteArray, alias: String): SealedMessage = encrypt(bytes, alias)

    fun decrypt(message: SealedMessage): ByteArray

    /**
     * Deletes the keys this codec keeps; one that keeps none has nothing to delete.
     */
    fun clearAll() {
    }

    fun isMigrationNeeded(): Boolean = false

    /**
     * The name of the key alias that [alias] stands for.
     */
    fun resolveAlias(alias: String?): String = KeyAlias.parse(alias, KeyAlias.DEFAULT).resolve().name
}
