/*
 * Answers whether the active network is connected; having no connectivity service counts as not
 * connected.
 */
package app.utils

import android.content.Context
import android.net.ConnectivityManager

object Connectivity {

    /**
     * True when the active network is connected.
     */
    @Suppress("DEPRECATION")
    fun isConnected(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        // Having no active network yields null, which counts as false.
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }
}
