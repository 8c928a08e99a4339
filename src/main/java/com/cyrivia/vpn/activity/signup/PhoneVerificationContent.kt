package com.cyrivia.vpn.activity.signup

import androidx.compose.runtime.Composable

/**
 * Holds the activity content lambda once, so every use shares one instance.
 */
internal object PhoneVerificationContent {
    // Content shown by the phone verification activity
    internal val screen: @Composable () -> Unit = {
        AuthNavGraph()
    }
}
