// Stand-in for the OpenConnect library's VPNConnector (app.openconnect.core), which is not served
// here: it binds to the app's own OpenVpnService, listens to its state changes and hands the
// service to onUpdate at once and after every change, with the byte counts since the last update.
package app.openconnect.core

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.cyrivia.vpn.service.OpenVpnService

abstract class VPNConnector(private val context: Context, isActivity: Boolean) {

    class DeltaStats {
        var rxBytes: Long = 0
            internal set
        var txBytes: Long = 0
            internal set
    }

    var service: OpenVpnService? = null
    var statsValid: Boolean = false
    val deltaStats = DeltaStats()

    private var bound = false
    private var lastRx = 0L
    private var lastTx = 0L
    private val listener = Runnable { service?.let { update(it) } }

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            val s = (binder as? OpenVpnService.LocalBinder)?.service ?: return
            service = s
            s.addStateListener(listener)
            update(s)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            service?.removeStateListener(listener)
            service = null
        }
    }

    init {
        bound = context.bindService(Intent(context, OpenVpnService::class.java), connection, Context.BIND_AUTO_CREATE)
    }

    abstract fun onUpdate(service: OpenVpnService)

    private fun update(s: OpenVpnService) {
        statsValid = s.connectionState == 5
        if (statsValid) {
            val rx = s.rxBytes
            val tx = s.txBytes
            // A new session counts from zero again.
            deltaStats.rxBytes = if (rx >= lastRx) rx - lastRx else rx
            deltaStats.txBytes = if (tx >= lastTx) tx - lastTx else tx
            lastRx = rx
            lastTx = tx
        } else {
            deltaStats.rxBytes = 0
            deltaStats.txBytes = 0
            lastRx = 0
            lastTx = 0
        }
        onUpdate(s)
    }

    fun unbind() {
        service?.removeStateListener(listener)
        service = null
        if (bound) {
            bound = false
            context.unbindService(connection)
        }
    }

    /** The stand-in shows no dialogs, so there is none to close. */
    fun stopActiveDialog() {
    }
}
