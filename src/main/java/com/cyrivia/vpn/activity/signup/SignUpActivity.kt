/*
 * Hosts the sign-up Compose screen, getting SignUpViewModel through SignUpViewModelFactory and
 * ViewModelProvider so the same instance survives configuration changes. It then draws edge to
 * edge with a transparent status bar and dark status icons.
 */
package com.cyrivia.vpn.activity.signup

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.ViewModelProvider
import com.cyrivia.vpn.Application

class SignUpActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val application = Application.getInstance()
        // Instantiate SignUpViewModelFactory with the application instance
        val factory = SignUpViewModelFactory(application)

        // Obtain ViewModel using ViewModelProvider
        val viewModel = ViewModelProvider(this, factory)[SignUpViewModel::class.java]

        setContent {
            SignUpScreen(viewModel)
        }

// Make the status bar transparent
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // With decor fitting turned off, content draws behind the status bar, so a transparent
        // colour lets it show through.
        window.statusBarColor = Color.Transparent.toArgb()

// Change status bar icons to dark
        val isLightStatusBar = true
        val windowInsetsController = WindowInsetsControllerCompat(window, window.decorView)
        // True selects dark icons, meant for a light background behind the transparent bar.
        windowInsetsController.isAppearanceLightStatusBars = isLightStatusBar
    }
}
