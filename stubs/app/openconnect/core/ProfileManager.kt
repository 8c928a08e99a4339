// Stand-in for the OpenConnect library's ProfileManager (app.openconnect.core), which is not served
// here. The app only initialises it; the stand-in keeps no VPN profiles, so there is nothing to load.
package app.openconnect.core

import android.content.Context

object ProfileManager {
    @JvmStatic
    fun init(context: Context) {
    }
}
