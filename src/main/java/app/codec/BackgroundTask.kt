package app.codec

import android.os.AsyncTask

class BackgroundTask(val function: () -> Unit) : AsyncTask<Void, Void, Void>() {
    override fun doInBackground(vararg params: Void?): Void? {
        function()
        return null
    }
}
