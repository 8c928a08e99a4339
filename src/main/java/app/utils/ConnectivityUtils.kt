package app.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network

object ConnectivityUtils {

    @Volatile
    private var internetAvailable = false

    /**
     * Starts from the state of the current active network, then follows the default network:
     * available when one is available, unavailable when it is lost.
     */
    fun registerNetworkCallback(application: Context) {
        val connectivityManager =
            application.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return
        internetAvailable = Connectivity.isConnected(application)
        connectivityManager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                internetAvailable = true
            }

            override fun onLost(network: Network) {
                internetAvailable = false
            }
        })
    }

    fun isInternetAvailable(): Boolean {
        return internetAvailable
    }
}
