/*
 * Immutable pair of a string status code and message for password resets.
 */
package com.cyrivia.vpn.activity.signup.data

data class MobileResetPassResult(
    val statusCode: String,
    val message: String
)
