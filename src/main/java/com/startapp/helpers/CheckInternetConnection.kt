/*
 * Checks whether the internet is reachable by opening an HTTP connection off the main thread and
 * treating only a 200 reply as online; onPostExecute then runs on the UI thread and hides the
 * popup when online or shows it otherwise.
 */
package com.startapp.helpers

import android.os.AsyncTask
import android.util.Log
import com.startapp.customComponents.BlurPopupDialogNEW
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class CheckInternetConnection(private val popup: BlurPopupDialogNEW): AsyncTask<Void, Void, Boolean>() {

    override fun doInBackground(vararg voids: Void): Boolean {
        var urlc: HttpURLConnection? = null
        try {
            urlc = URL("http://www.google.com").openConnection() as HttpURLConnection
            urlc.setRequestProperty("User-Agent", "Test")
            urlc.setRequestProperty("Connection", "close")
            urlc.setConnectTimeout(1500)
            urlc.connect()
            // A redirect or any other non-200 status counts as offline, as does an IOException
            // from a failed connect or the 1.5-second connect timeout.
            return (urlc.getResponseCode() == 200)
        } catch (e: IOException) {
            // treated as no connection
        }

        return false
    }

    override fun onPostExecute(result: Boolean) {
        super.onPostExecute(result)
        Log.i("Dragana",if(result) "internet dostupan" else "internet jok")
        if(result) popup.hide() else popup.show()
    }
}
