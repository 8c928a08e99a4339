/*
 * Click handler that starts or stops the VPN based on the state read at click time. When
 * disconnected it runs checks in order: Activity context, internet, expired paid or reseller pin,
 * then free user. The first check that fails ends the start attempt, and any other state stops all
 * VPNs.
 */
package com.cyrivia.vpn.activity.home

import android.app.Activity
import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.utils.ConnectivityUtils

class ConnectionClickAction(
    private val context: Context,
    private val viewModel: ConnectionScreenViewModel,
    private val vpnState: State<VpnState>,
    private val showCustomDialogByType: MutableState<String>
) : Function0<Unit> {
    override fun invoke() {
        when (vpnState.value) {
            VpnState.Disconnected -> {
                val activity = context as? Activity ?: return
                when {
                    !ConnectivityUtils.isInternetAvailable() -> {
                        Toast.makeText(
                            activity,
                            "No Internet Connection",
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                    // Expiry is checked before free status, so a free user whose pin has also
                    // expired gets "expired".
                    viewModel.isPaidPinExpired() || viewModel.isResellerPinExpired() -> {
                        showCustomDialogByType.value = "expired"
                    }

                    viewModel.isFreeUser() -> {
                        showCustomDialogByType.value = "free_user"
                    }

                    else -> {
                        viewModel.startVpn()
                    }
                }
            }

            else -> viewModel.stopAllVpn()
        }
    }
}
