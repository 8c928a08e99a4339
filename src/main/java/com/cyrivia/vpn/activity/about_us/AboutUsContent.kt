/*
 * Exposes the about screen as a composable lambda for a host to show.
 */
package com.cyrivia.vpn.activity.about_us

import androidx.compose.runtime.Composable

internal object AboutUsContent {
    internal val screen: @Composable () -> Unit = {
        AboutUsScreen()
    }
}
