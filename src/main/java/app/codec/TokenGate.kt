/*
 * Lets one token at a time hold a gate, compared by identity, and adds a cooldown after each
 * release. tryAcquire succeeds only when no token is held and the clock has reached expiresAt.
 * release succeeds only for the current holder.
 */
package app.codec

class TokenGate @JvmOverloads constructor(private val clock: Clock = ElapsedRealtimeClock()) {
    private var token: Any? = null
    private var acquiredAt: Long = 0
    private var expiresAt: Long = 0

    fun isHeldBy(token: Any): Boolean = this.token === token

    @JvmOverloads
    @Synchronized
    fun release(token: Any, timeoutMillis: Long = 0L): Boolean = if (this.token === token) {
        expiresAt = clock.now() + timeoutMillis
        this.token = null
        true
    } else {
        false
    }

    @Synchronized
    fun tryAcquire(token: Any): Boolean {
        val now = clock.now()
        return if (this.token == null && now >= expiresAt) {
            this.token = token
            this.acquiredAt = now
            true
        } else {
            assertValid(now)
            false
        }
    }

    private fun assertValid(now: Long) {
        // Reaching this with the cooldown over means a token is still held. It throws once that
        // hold is older than 20000 ms, for example acquiredAt 0 and now 20001.
        if (now >= expiresAt && now > acquiredAt + MAX_HOLD_MILLIS) {
            throw IllegalStateException(
                StringCodec.decodeBlocks("", '\u0087', '7', '\u0002') + now +
                    StringCodec.decodeBlocks("", '\u00bb', '\u00fa', '\u0001') + acquiredAt +
                    StringCodec.decodeBlocks("", '5', 'z', '\u0003') + expiresAt +
                    StringCodec.decodeBlocks("", '\u00ff', ':', '\u0001') + token)
        }
    }

    companion object {
        private const val MAX_HOLD_MILLIS = 20000L
    }
}
