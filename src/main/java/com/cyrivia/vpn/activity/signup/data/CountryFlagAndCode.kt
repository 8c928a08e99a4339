/*
 * Groups country name code, display name, phone prefix and an Int flag resource.
 */
package com.cyrivia.vpn.activity.signup.data

data class CountryFlagAndCode(
    val countryNameCode: String,
    val name: String,
    val phoneNumberCode: String,
    val flagResId: Int
)
