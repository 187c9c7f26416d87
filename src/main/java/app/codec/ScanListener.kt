package app.codec

/**
 * Listens to a scan session; [name] tells the sessions apart in logs.
 */
class ScanListener(val name: String) {
    companion object {
        @JvmStatic
        fun create(name: String): ScanListener = ScanListener(name)
    }
}
