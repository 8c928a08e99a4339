/*
 * UI connection states; ConnectionScreenViewModel maps state strings onto these, and any unknown
 * string becomes Error.
 */
package com.cyrivia.vpn.activity.home

sealed class VpnState {
    data object Connected : VpnState()
    data object Disconnected : VpnState()
    data object Connecting : VpnState()
    data object Authenticating : VpnState()
    data object Authenticated : VpnState()
    data object Error : VpnState()
}
