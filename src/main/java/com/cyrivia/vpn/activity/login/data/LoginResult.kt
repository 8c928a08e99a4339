/*
 * Holds a login response code, its message and a resend-button flag.
 */
package com.cyrivia.vpn.activity.login.data

data class LoginResult(
    val responseCode : String,
    val message : String,
    val isResendBtnVisible : Boolean
)
