/*
 * Collects Closeable resources registered through the register extension and closes them in
 * reverse order of registration when the scope itself is closed.
 */
package app.codec

import java.io.Closeable

class CloseableScope : Closeable {
    private val closeables = mutableListOf<Closeable>()

    fun <T : Closeable> T.register(): T {
        closeables.add(this)
        return this
    }

    override fun close() {
        // Each resource gets a close attempt even after earlier ones fail; only the first
        // exception is kept and rethrown at the end.
        var firstException: Throwable? = null
        if (closeables.isNotEmpty()) {
            // Starting the iterator at size lets it walk backwards, so the last registered
            // resource closes first.
            val iterator = closeables.listIterator(closeables.size)
            while (iterator.hasPrevious()) {
                val closeable = iterator.previous()
                try {
                    closeable.close()
                } catch (e: Throwable) {
                    if (firstException == null) {
                        firstException = e
                    }
                }
            }
        }
        val exception = firstException
        if (exception != null) {
            throw exception
        }
    }
}
