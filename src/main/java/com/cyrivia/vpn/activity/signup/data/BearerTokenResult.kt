/*
 * Immutable pair of a string status code and message, compared by value.
 */
package com.cyrivia.vpn.activity.signup.data

data class BearerTokenResult(
    val statusCode: String,
    val message: String
)
