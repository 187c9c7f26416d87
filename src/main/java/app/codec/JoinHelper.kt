/*
 * Joins items with separator after mapping each one through mapper, which defaults to toString.
 */
package app.codec

@JvmOverloads
fun <T> joinMapped(separator: CharSequence, items: Iterable<T>, mapper: ((T) -> String)? = { it.toString() }): String {
    return items.joinToString(separator, transform = mapper)
}
