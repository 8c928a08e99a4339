/*
 * Carries the server's response code and message for one reset attempt.
 */
package com.cyrivia.vpn.activity.forgot_pass.data

data class ForgotPasswordResult(val responseCode: String, val message: String)
