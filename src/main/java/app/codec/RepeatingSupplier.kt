package app.codec

/**
 * Asks [source] again on each call; a sequence built on it ends when [source] gives null.
 */
class RepeatingSupplier<T>(private val source: () -> T) : () -> T? {
    override fun invoke(): T? = source()
}
