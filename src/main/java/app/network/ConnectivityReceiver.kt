/*
 * Listens for connectivity broadcasts and, when a network is reported as connected, confirms
 * internet access by opening a connection to a configured URL on a background task. Results reach
 * the listener as available or lost, while a missing or disconnected network reports lost at once.
 * register must run before broadcasts are handled, since it sets both the listener and the check
 * URL. unregister cancels the latest check and drops the listener.
 */
package app.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.AsyncTask
import com.taltelin.orderahead.R
import timber.log.Timber
import java.net.URL

class ConnectivityReceiver : BroadcastReceiver() {
    private var listener: ConnectivityListener? = null
    private var connectivityTask: ConnectivityCheckTask? = null
    private var checkUrl = ""

    companion object {
        private val className = ConnectivityReceiver::class.java.name
    }

    fun register (context: Context, connectivityListener: ConnectivityListener) {
        this.listener = connectivityListener
        checkUrl = context.getString(R.string.connectivity_check_url)
        val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        filter.priority = 999
        context.registerReceiver(this, filter)
    }

    /**
     * Method to run connectivity checks, raise events if
     * events have been set up for the interface.
     */
    fun checkConnectivity() {
        // A new task is needed on each call because an AsyncTask can execute only once. Only the
        // newest task is kept, so unregister can cancel only that one.
        connectivityTask = ConnectivityCheckTask(this.listener, checkUrl)
        connectivityTask?.execute()
    }

    fun unregister (context: Context) {
        context.unregisterReceiver(this)
        // Cancelling makes the task's result handler return without calling the listener it
        // captured. Clearing the receiver's own listener alone would not stop that call.
        connectivityTask?.cancel(true)
        this.listener = null
    }

    override fun onReceive (context: Context, intent: Intent?) {

        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork: NetworkInfo? = cm.activeNetworkInfo
        // Verify actual internet access when a network is reported as connected
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting) {
            checkConnectivity()
        } else {
            this.listener?.onConnectionLost()
        }
    }
    interface ConnectivityListener {
        fun onConnectionAvailable()
        fun onConnectionLost()
    }

    /**
     * Takes the listener at creation, so later changes to the receiver's listener do not reach a
     * task that is already running.
     */
    private class ConnectivityCheckTask(private val listener: ConnectivityListener?, private val url: String) : AsyncTask<Void, Void, Boolean>() {
        /**
         * Only the connect timeout is set, so a slow connect fails after 2000 ms.
         */
        private var timeoutMillis = 2000
        override fun doInBackground(vararg voids: Void?): Boolean {
            return try {
                // Any exception, such as a timeout or a malformed URL, yields false and is
                // reported as connection lost.
                val xmlConnection = URL(url).openConnection()
                xmlConnection.connectTimeout = timeoutMillis
                xmlConnection.connect()
                Timber.tag(ConnectivityReceiver.className).d("Able to connect to $url")
                true
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }

        private fun notifyResult(connected: Boolean) {
            super.onPostExecute(connected)
            // A cancelled task returns here without any callback, so no result reaches the
            // listener after unregister.
            if (isCancelled) {
                return
            } else if(connected) {
                listener?.onConnectionAvailable()
            } else {
                listener?.onConnectionLost()
            }
        }

        override fun onPostExecute(connected: Boolean) {
            notifyResult(connected)
        }
    }
}
