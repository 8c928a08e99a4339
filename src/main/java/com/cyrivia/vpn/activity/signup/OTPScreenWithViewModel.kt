/*
 * Binds the OTP entry screen to a PhoneVerificationViewModel. It collects the view model's UI
 * state to show its error text and loading flag, and keeps the typed code in local Compose state
 * until the submit button passes it to verifyOTP. Once the state reports the code as verified, it
 * navigates to set_password.
 */
package com.cyrivia.vpn.activity.signup

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavController

@Composable
fun OTPScreenWithViewModel(
    viewModel: PhoneVerificationViewModel,
    navController: NavController
) {
    var otp by remember { mutableStateOf("") }
    var otpSubmitted by remember { mutableStateOf(false) }
    val activity = LocalContext.current as? Activity
    val uiState by viewModel.uiState.collectAsState()
    // The effect restarts each time uiState changes, so navigation fires on the first state where
    // isOTPVerified is true.
    LaunchedEffect(uiState) {
        if (uiState.isOTPVerified) {
            // Navigate to set password screen
            navController.navigate("set_password") {
                // With inclusive = true the otp_verification entry itself is also popped, so Back
                // from set_password skips the OTP screen.
                popUpTo("otp_verification") { inclusive = true }
            }
        }
    }
    OTPScreen(
        statusText = uiState.error ?: "",
        loading = uiState.isLoading,
        phoneNumber = viewModel.getOtpPhoneNumber(),
        otpInputCompleted = {
            otp = it
            otpSubmitted = true
        },
        onSubmitBtnClick = {
            activity?.let {
                // This runs only when the composition's context is an Activity. It sends the last
                // code given to otpInputCompleted, or "" if none was given.
                viewModel.verifyOTP(otp)
            }
        }
    )
}
