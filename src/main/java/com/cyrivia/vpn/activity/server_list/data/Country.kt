/*
 * Holds one country's name, its code and its grouped servers.
 */
package com.cyrivia.vpn.activity.server_list.data

data class Country(
    val countryName: String,
    val countryCode: String,
    val serverList: List<Server>
)
