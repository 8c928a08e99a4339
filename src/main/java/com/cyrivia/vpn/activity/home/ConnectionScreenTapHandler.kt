/*
 * Runs the same decision sequence as ConnectionClickAction, but as a pointer-input tap detector.
 * Each tap reads vpnState. When disconnected, it shows a toast, sets the dialog type or starts the
 * VPN; in any other state it stops all VPNs. detectTapGestures keeps suspending and handling taps
 * until the pointer-input coroutine is cancelled.
 */
package com.cyrivia.vpn.activity.home

import android.app.Activity
import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputScope
import app.utils.ConnectivityUtils

internal suspend fun PointerInputScope.handleConnectionTaps(
    context: Context,
    viewModel: ConnectionScreenViewModel,
    vpnState: State<VpnState>,
    showCustomDialogByType: MutableState<String>,
) {
    detectTapGestures(
        onTap = {
            when (vpnState.value) {
                VpnState.Disconnected -> {
                    // This return leaves only the current tap's lambda, so later taps are still
                    // detected; with a non-Activity context, every disconnected tap does nothing.
                    val activity = context as? Activity ?: return@detectTapGestures
                    when {
                        !ConnectivityUtils.isInternetAvailable() -> {
                            Toast.makeText(
                                activity,
                                "No Internet Connection",
                                Toast.LENGTH_SHORT
                            ).show()
                        }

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
    )
}
