package app.codec

/**
 * The aliases under which keys are kept.
 */
enum class KeyAlias {
    DEFAULT;

    /**
     * The alias to keep the key under.
     */
    fun resolve(): KeyAlias = this

    companion object {
        /**
         * The alias of that name, or [default] when [name] is null or names none.
         */
        @JvmStatic
        fun parse(name: String?, default: KeyAlias): KeyAlias =
            values().firstOrNull { it.name == name } ?: default
    }
}
