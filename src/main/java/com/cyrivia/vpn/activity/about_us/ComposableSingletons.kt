package com.cyrivia.vpn.activity.about_us

import androidx.compose.runtime.Composable

internal object ComposableSingletons {
    /**
     * Kept as a single held instance so the same lambda is reused, not rebuilt.
     */
    internal val lambda_1: @Composable () -> Unit = {
        AboutUsScreen()
    }
}
