/*
 * Runs the given action once on an AsyncTask background thread and returns no result.
 */
package app.codec

import android.os.AsyncTask

class ActionTask(val action: () -> Unit) : AsyncTask<Void, Void, Void>() {
    override fun doInBackground(vararg params: Void?): Void? {
        action()
        return null
    }
}
