/*
 * Each call creates a new Handler bound to the calling thread's Looper.
 */
package app.codec

import android.os.Handler

object HandlerFactory : () -> Handler
{
    override fun invoke(): Handler {
        return Handler()
    }
}
