/*
 * VPN connector that reacts to service updates. Each onUpdate is posted to the activity's UI
 * thread, where the view model refreshes the connection status from the connector held in mConn.
 */
package com.cyrivia.vpn.activity.home

import android.app.Activity
import app.openconnect.core.VPNConnector
import com.cyrivia.vpn.service.OpenVpnService
import kotlin.jvm.internal.Ref

internal class VpnConnectorObserver(
        private val activity: Activity,
        private val viewModel: ConnectionScreenViewModel,
        private val mConn: Ref.ObjectRef<VPNConnector>,
    ) :
        VPNConnector(
            activity,
            true,
        ) {

        override fun onUpdate(service: OpenVpnService) {
            activity.runOnUiThread {
                viewModel.updateConnectionStatus(mConn.element)
            }
        }
    }
