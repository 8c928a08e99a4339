package com.cyrivia.vpn.activity.payment

import android.graphics.Color
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.ViewModelProvider
import com.cyrivia.vpn.Application

class PaymentActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val viewModelFactory = PaymentViewModelFactory(Application.instance)
        // The provider keeps one PaymentViewModel per activity, so the same instance survives
        // rotation and other configuration changes.
        val viewModel =
            ViewModelProvider(this, viewModelFactory).get(PaymentViewModel::class.java)

        setContent {
            PaymentActivityScreen(viewModel)
        }

        window.let {
            // Content draws behind the transparent status bar, with dark status bar icons for a
            // light background.
            WindowCompat.setDecorFitsSystemWindows(it, false)
            it.statusBarColor = Color.TRANSPARENT
            WindowInsetsControllerCompat(it, it.decorView).isAppearanceLightStatusBars = true
        }

    }
}
