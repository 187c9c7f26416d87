package app.codec

import android.content.Context

/**
 * Looks up a system service of [context] by its name.
 */
class ServiceResolver(private val context: Context) : (String) -> Any? {
    override fun invoke(name: String): Any? = context.getSystemService(name)
}
