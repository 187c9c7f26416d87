package app.codec

/**
 * Scans for readers once initialized.
 */
interface ReaderScanner {
    fun initialize()
}
