package com.cyrivia.vpn.activity.home

import android.graphics.Color
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import app.utils.UserDefaults

class HomeHostActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MainScreen()
        }

        // Auto-connect is turned off every time onCreate runs, including when the activity is
        // recreated.
        val activityPoints = UserDefaults(this)
        activityPoints.setAutoConnect(false)
        activityPoints.save()

        val window = window
        // Content now draws behind the system bars, so screens must apply the insets themselves.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // Transparent status bar
        window.statusBarColor = Color.TRANSPARENT

        // Use dark icons on the status bar
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars =
            true
    }
}
