/*
 * Shows the phone-number screen, keeping the typed number and chosen country in Compose state and
 * reacting to the view model's UI state. An OTP that is sent but not yet verified opens the OTP
 * route, and a verified one opens login. Tapping verify joins the country code and number before
 * asking for an OTP.
 */
package com.cyrivia.vpn.activity.signup

import android.app.Activity
import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavController
import com.cyrivia.vpn.activity.login.LoginActivity

@Composable
fun PhoneVerificationScreenWithViewModel(
    viewModel: PhoneVerificationViewModel,
    navController: NavController
) {
    var phoneNumber by remember { mutableStateOf("") }
    val context = LocalContext.current
    val activity = context as? Activity
    val uiState by viewModel.uiState.collectAsState()
    val countryCodeList = viewModel.getAllCountryCode()
    // Defaults to the first country; an empty list would throw here.
    var selectedCountry by remember { mutableStateOf(countryCodeList[0]) }

    // Keyed on uiState, so the effect restarts on each new state value.
    LaunchedEffect(uiState) {
        if (uiState.isOTPSent && !uiState.isOTPVerified) {
            navController.navigate("otp_verification") {
                // Removes the phone screen from the back stack, so Back from OTP entry skips it.
                popUpTo("phone_verification") { inclusive = true }
            }
        } else if (uiState.isOTPVerified) {
            val intent = Intent(context, LoginActivity::class.java)
            context.startActivity(intent)
            activity?.finish()
        }
    }

    fun sendOtp() {
        // Without an Activity context nothing is sent.
        activity?.let {
            val phoneNumberWithCountryCode =
                selectedCountry.phoneNumberCode + phoneNumber
            val number =
                phoneNumberWithCountryCode.filter { it.isDigit() }
            viewModel.saveOtpPhoneNumber(number)
            viewModel.sendOTP(phoneNumberWithCountryCode, it)
        }
    }

    PhoneVerificationScreen(
        phoneNumber = phoneNumber,
        onPhoneNumberValueChange = { phoneNumber = it },
        onVerifyBtnClick = { sendOtp() },
        selectedCountry = selectedCountry,
        onCountrySelected = { selectedCountry = it },
        countriesFlagAndCode = countryCodeList,
        statusText = uiState.error ?: "",
        isLoading = uiState.isLoading
    )
}
