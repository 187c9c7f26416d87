/*
 * Provides checks that return a value or call a failure lambda typed Nothing, which cannot return
 * normally. It also has null tests, equality-guarded blocks, a loop over supplied values and a
 * scope that closes registered resources.
 */
package app.codec

fun simpleNameOf(obj: Any): String {
    return obj.javaClass.simpleName ?: StringDecoder.decode("", '»', '\u0001')
}

/**
 * Calls checkValue once. Because actionOnFail cannot return, any value that comes back is always
 * true.
 */
fun checkTrue(checkValue: () -> Boolean, actionOnFail: () -> Nothing): Boolean {
    val value = checkValue()
    if (!value) {
        actionOnFail()
    }
    return value
}

/**
 * Fails when value is null or rejected by predicate, and otherwise returns it as non-null T. The
 * default predicate accepts every non-null value.
 */
inline fun <T> requireMatching(value: T?, predicate: (T) -> Boolean = { true }, actionOnFail: () -> Nothing): T {
    val v = value
    if (v == null || !predicate(v)) {
        actionOnFail()
    }
    return v
}

val Any?.isNull: Boolean
    get() = this == null

inline fun <T, U> requireBothMatching(
    a: T?,
    b: U?,
    predicate: (T, U) -> Boolean = { _, _ -> true },
    actionOnFail: () -> Nothing
): Pair<T, U> {
    // Both values must be non-null before predicate runs. For example, a=1 and b=null fails
    // without calling predicate.
    return if (a == null || b == null || !predicate(a, b)) {
        actionOnFail()
    } else {
        Pair(a, b)
    }
}

/**
 * Compares this against each candidate with equals. With no candidates it returns false.
 */
fun <T> T.isOneOf(vararg candidates: T): Boolean {
    return this in candidates
}

private inline fun <reified T> objectSimpleName(): String =
    T::class.java.simpleName
        ?: StringDecoder.decodeBlocks("", 'è', '\u00c9', '\u0002')

fun <T> consumeSingle(
    source: () -> T,
    consumer: (T) -> Unit
) {
    // generateSequence keeps calling the supplier until it returns null, so the loop runs until
    // RepeatingSupplier yields null.
    val sequence = generateSequence(RepeatingSupplier(source))
    for (item in sequence) {
        consumer(item)
    }
}

/**
 * block runs only when value and other differ by ==.
 */
inline fun <T, U : T> unlessEqual(value: T, other: U, block: (T) -> Unit) {
    if (value != other) {
        block(value)
    }
}

inline fun <T> T?.requireValidCast(validator: (T) -> Boolean = { true }, errorMessage: () -> Nothing): T {
    if (this == null || !validator(this)) {
        errorMessage()
    }
    return this
}

private inline fun <reified T> T.checkTrueOrDie(crossinline onFailure: () -> Nothing): T {
    // A false Boolean receiver triggers onFailure, and a true one is returned.
    return when (this) {
        is Boolean -> { if (!this) { onFailure() } ; this as T }
        !is T -> { onFailure() }
        else -> { this }
    }
}

fun <T> singletonList(value: T): Iterable<T> = listOf(value)

fun Any?.isNotNull(): Boolean = this != null

/**
 * A null or zero-length value counts as empty, so whitespace-only text is not empty.
 */
fun CharSequence?.isNullOrEmpty(): Boolean = this == null || this.length == 0

inline fun Boolean.orThrow(crossinline onFailure: () -> Nothing): Boolean {
    // onFailure returns Nothing, so only true is ever returned.
    return if (this) this else {
        onFailure()
    }
}

// Runs block with a scope that closes every resource registered in it once block is done.
inline fun <T> with(block: CloseableScope.() -> T): T {
    return CloseableScope().use { block(it) }
}

@Suppress("UNCHECKED_CAST")
inline fun <T, U : T> ifEqual(value: T, other: U, block: (U) -> Unit) {
    if (value == other) {
        block(value as U)
    }
}
