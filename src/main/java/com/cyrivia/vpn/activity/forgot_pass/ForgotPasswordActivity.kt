/*
 * Hosts the password-reset screen: it builds the view model through the factory with the
 * application instance and hands it to the Compose screen. It then draws the content behind a
 * transparent status bar that uses dark icons.
 */
package com.cyrivia.vpn.activity.forgot_pass

import android.graphics.Color
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.ViewModelProvider
import com.cyrivia.vpn.Application

class ForgotPasswordActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val factory = ForgotPasswordViewModelFactory(Application.getInstance())
        // ViewModelProvider keeps this instance across configuration changes, so a pending request
        // survives a rotation.
        val viewModel = ViewModelProvider(this, factory).get(ForgotPasswordViewModel::class.java)

        setContent {
            ForgotPasswordScreen(viewModel)
        }

        //draw content behind the transparent status bar
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT

        //change status bar icons color
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
    }
}
