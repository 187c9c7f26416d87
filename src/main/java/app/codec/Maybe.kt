/*
 * Wraps an optional value. The public constructor sets it, while empty() returns one shared
 * valueless instance cast to the caller's type.
 */
package app.codec

class Maybe<T> private constructor() {
    var value: T? = null

    constructor(value: T) : this() {
        this.value = value
    }

    companion object {
        private val EMPTY: Maybe<Any> = Maybe()

        /**
         * Returns the shared instance that holds no value.
         */
        @JvmStatic
        fun <T> empty(): Maybe<T> {
            @Suppress("UNCHECKED_CAST")
            return EMPTY as Maybe<T>
        }
    }

}
