/*
 * Holds phone sign-up state: OTP progress flags, loading, the signed-in Firebase user and an error
 * message.
 */
package com.cyrivia.vpn.activity.signup

import com.google.firebase.auth.FirebaseUser

data class AuthUiState(
    val isOTPSent: Boolean = false,
    val isOTPVerified: Boolean = false,
    val isAutoVerificationStarted: Boolean = false,
    val isLoading: Boolean = false,
    val user: FirebaseUser? = null,
    val error: String? = null
)
