/*
 * Pairs a response code with a message for a resend-verification reply.
 */
package com.cyrivia.vpn.activity.login.data

data class ResendVerificationResult(
    val responseCode : String,
    val message : String
)
