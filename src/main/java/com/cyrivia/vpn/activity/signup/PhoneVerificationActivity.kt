/*
 * Hosts the Compose content from PhoneVerificationContent.screen and lays it out edge to edge. The
 * content is drawn behind the system bars, the status bar is transparent, and its icons are dark
 * to suit a light background.
 */
package com.cyrivia.vpn.activity.signup

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat

class PhoneVerificationActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            PhoneVerificationContent.screen()
        }

        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = android.graphics.Color.TRANSPARENT
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
    }
}
