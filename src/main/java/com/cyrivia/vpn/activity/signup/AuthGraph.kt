/*
 * Builds phone sign-up navigation with three string routes. One view model, made from the
 * application, is shared by the phone entry, OTP and set-password screens, so state carries across
 * steps. The first two screens navigate through the shared controller.
 */
package com.cyrivia.vpn.activity.signup

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.cyrivia.vpn.Application

@Composable
fun AuthNavGraph() {
    val navController = rememberNavController()

    val context = LocalContext.current
    // This cast throws ClassCastException if the application context is not this app's Application
    // subclass.
    val app = context.applicationContext as Application
    val factory = PhoneVerificationViewModelFactory(app)

    // This is scoped to the nearest ViewModelStoreOwner outside the NavHost, so every destination
    // gets this same instance rather than a per-entry one.
    val phoneVerificationViewModel: PhoneVerificationViewModel = viewModel(
        factory = factory
    )

    // Keyed on both objects, so the graph builder is rebuilt only when either changes.
    val navGraph: NavGraphBuilder.() -> Unit = remember(phoneVerificationViewModel, navController) {
        {
            composable("phone_verification") {
                PhoneVerificationScreenWithViewModel(
                    viewModel = phoneVerificationViewModel,
                    navController = navController
                )
            }

            composable("otp_verification") {
                OTPScreenWithViewModel(
                    viewModel = phoneVerificationViewModel,
                    navController = navController
                )
            }

            composable("set_password") {
                SetPasswordScreenWithViewModel(
                    viewModel = phoneVerificationViewModel
                )
            }
        }
    }

    // The start route must match one of the composable route strings above.
    NavHost(
        navController = navController,
        startDestination = "phone_verification",
        builder = navGraph
    )
}
