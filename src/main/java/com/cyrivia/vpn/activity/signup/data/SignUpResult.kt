/*
 * Holds a string response code and message; the code field is named responseCode.
 */
package com.cyrivia.vpn.activity.signup.data

data class SignUpResult(
    val responseCode: String,
    val message: String
)
