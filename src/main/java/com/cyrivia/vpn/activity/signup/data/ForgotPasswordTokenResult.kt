/*
 * Status code and message, plus a token that is empty when not supplied.
 */
package com.cyrivia.vpn.activity.signup.data

data class ForgotPasswordTokenResult(
    val statusCode: String,
    val message: String,
    val token: String = ""
)
