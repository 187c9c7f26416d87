package app.codec

/**
 * Listens to a scan session; [name] tells the sessions apart in logs.
 */
class ScanListener2(val name: String) {
    companion object {
        @JvmStatic
        fun create(name: String): Any = ScanListener2(name)
    }
}
