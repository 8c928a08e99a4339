/*
 * Runs the password step that follows phone OTP verification by chaining view-model requests
 * through Compose effects. Submit checks the fields locally and then asks for a bearer token. Each
 * LaunchedEffect watches one result flow and either starts the next request or stops with a
 * message. When getOtpScreenFrom() is "phone_signup", the chain is token then mobileNoSignUp;
 * otherwise it is token, forget-password token, then resetPasswordWithMobile. isLoading stays set
 * from submit until a final result or any failure, and success saves the credentials and closes
 * the hosting activity.
 */
package com.cyrivia.vpn.activity.signup

import android.app.Activity
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext

@Composable
fun SetPasswordScreenWithViewModel(
    viewModel: PhoneVerificationViewModel
) {
    val context = LocalContext.current

    val bearerTokenResult by viewModel.bearerTokenResult.collectAsState()
    val mobileSignUpResult by viewModel.mobileSignUpResult.collectAsState()
    val forgetPasswordTokenResult by viewModel.forgetPasswordTokenResult.collectAsState()
    val mobileResetPassResult by viewModel.mobileResetPassResult.collectAsState()

    // Both fields start with their text shown, and the design's toggles flip these flags.
    var passwordVisible by remember { mutableStateOf(true) }
    var confirmPasswordVisible by remember { mutableStateOf(true) }
    var isLoading by remember { mutableStateOf(false) }
    // The effects read whatever value password holds when each response arrives, not the value it
    // had at submit time.
    var password by remember { mutableStateOf("") }
    var confirmPassword by remember { mutableStateOf("") }
    var statusText by remember { mutableStateOf("") }

    // Once a bearer token is available, continue with either sign-up or the password reset flow
    LaunchedEffect(bearerTokenResult) {
        val result = bearerTokenResult
        if (result != null) {
            // Elvis binds tighter than in, so a status of "201" passes, while "abc" parses to
            // null, becomes 0, and is treated as a failure.
            if (result.statusCode.toIntOrNull() ?: 0 in 200..299) {
                // Any origin other than "phone_signup" takes the reset path.
                if (viewModel.getOtpScreenFrom() == "phone_signup") {
                    viewModel.mobileNoSignUp(viewModel.getOtpPhoneNumber(), password)
                } else {
                    viewModel.getForgetPasswordToken()
                }
            } else {
                isLoading = false
                statusText = "Could not connect to server"
            }
        }
    }

    LaunchedEffect(mobileSignUpResult) {
        val result = mobileSignUpResult
        if (result != null) {
            isLoading = false
            if (result.statusCode.toIntOrNull() ?: 0 in 200..299) {
                viewModel.saveUserName(viewModel.getOtpPhoneNumber())
                viewModel.savePassword(password)
                // as? gives null when the context is not an Activity; in that case the toast still
                // shows but nothing is finished.
                val activity = context as? Activity
                Toast.makeText(context, "Account created successfully", Toast.LENGTH_SHORT).show()
                activity?.finish()
            } else {
                statusText = result.message
            }
        }
    }

    LaunchedEffect(forgetPasswordTokenResult) {
        val result = forgetPasswordTokenResult
        if (result != null) {
            if (result.statusCode.toIntOrNull() ?: 0 in 200..299) {
                // The reset call uses the token carried in this response, not the bearer token.
                viewModel.resetPasswordWithMobile(result.token, password)
            } else {
                isLoading = false
                statusText = result.message
            }
        }
    }

    LaunchedEffect(mobileResetPassResult) {
        val result = mobileResetPassResult
        if (result != null) {
            isLoading = false
            if (result.statusCode.toIntOrNull() ?: 0 in 200..299) {
                val phone = viewModel.getOtpPhoneNumber()
                viewModel.savePassword(password)
                viewModel.saveUserName(phone)
                val activity = context as? Activity
                Toast.makeText(context, "Password reset successfully", Toast.LENGTH_SHORT).show()
                activity?.finish()
            } else {
                statusText = result.message
            }
        }
    }

    // This is keyed only on context and viewModel, yet it still sees current field values because
    // it reads the Compose state at each call.
    val onSubmit = remember(context, viewModel) {
        {
            when {
                // Length is checked before matching, so "abc" in both fields gets the too-short
                // message.
                password.length < 6 -> {
                    Toast.makeText(context, "Password is too short", Toast.LENGTH_SHORT).show()
                }
                password != confirmPassword -> {
                    Toast.makeText(context, "Passwords does not match", Toast.LENGTH_SHORT).show()
                }
                else -> {
                    // Clearing the status text removes a previous failure message before the new
                    // chain starts.
                    statusText = ""
                    isLoading = true
                    viewModel.getBearerToken()
                }
            }
        }
    }

    // The screen origin and phone number are re-read from the view model on every recomposition.
    SetPasswordByPhoneDesign(
        fromScreen = viewModel.getOtpScreenFrom(),
        phoneNumber = viewModel.getOtpPhoneNumber(),
        password = password,
        confirmPassword = confirmPassword,
        passwordVisible = passwordVisible,
        confirmPasswordVisible = confirmPasswordVisible,
        isLoading = isLoading,
        statusText = statusText,
        setConfirmPasswordVisibility = { confirmPasswordVisible = !confirmPasswordVisible },
        onPasswordValueChange = { password = it },
        onConfirmPasswordValueChange = { confirmPassword = it },
        setPasswordVisibility = { passwordVisible = !passwordVisible },
        onClickSubmit = onSubmit
    )
}
