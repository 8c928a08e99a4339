/*
 * Holds a success flag with a transaction id and price text.
 */
package com.cyrivia.vpn.activity.payment.data

data class GooglePaymentInfo(
    val success : Boolean,
    val transectionId: String,
    val priceInfo: String
)
