/*
 * Same status-code-and-message shape, kept as a distinct type for mobile sign-up.
 */
package com.cyrivia.vpn.activity.signup.data

data class MobileSignUpResult(
    val statusCode: String,
    val message: String
)
