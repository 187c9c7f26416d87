package app.codec

interface Callback<T> {
    fun onTick(v: T?)
}
