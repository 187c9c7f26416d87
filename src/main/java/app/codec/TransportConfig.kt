package app.codec

/**
 * How data goes to and from a connected reader.
 */
interface TransportConfig {
    val apduTimeout: Int
    val apduFragmentTimeout: Int
    val mtuOffset: Int
    val characteristic: String
    val descriptor: String
    val eotPayload: ByteArray

    fun transportFlags(): Int

    fun shouldNegotiateMtu(): Boolean
}
