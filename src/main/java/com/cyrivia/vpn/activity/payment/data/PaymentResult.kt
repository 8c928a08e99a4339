/*
 * Pairs a response code, kept as text, with its message.
 */
package com.cyrivia.vpn.activity.payment.data

data class PaymentResult(val responseCode: String, val message: String)
