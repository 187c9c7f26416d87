package app.codec

import android.os.AsyncTask

/**
 * Runs [action] in the background and passes its result to [onSuccess],
 * or the error it threw to [onError].
 */
class InvokeTask(val action: () -> Any?, val onSuccess: (Any?) -> Unit, val onError: (Throwable) -> Unit) : AsyncTask<Void, Void, Any?>() {

    private var error: Throwable? = null

    public override fun doInBackground(vararg v: Void?): Any? {
        try {
            return action()
        } catch (e: Throwable) {
            error = e
            return null
        }
    }

    public override fun onPostExecute(result: Any?) {
        val thrown = error
        if (thrown != null) {
            return onError(thrown)
        }
        onSuccess(result)
    }

}
