/*
 * Describes one server entry. The SerializedName annotations map JSON keys for Gson, so
 * "connection_type" becomes connectType and "ssl_ip" becomes sslIP. isConnected has no annotation
 * and is the only mutable field. ServerListViewModel builds instances positionally, so the
 * parameter order matters there.
 */
package com.cyrivia.vpn.activity.server_list.data

import com.google.gson.annotations.SerializedName

data class Server(
    @SerializedName("bundleName") val bundleName: String? = null,
    @SerializedName("ipName") val ipName: String? = null,
    @SerializedName("ip") val ip: String? = null,
    @SerializedName("note") val note: String? = null,
    @SerializedName("typeTxt") val typeTxt: String? = null,
    @SerializedName("priority") val priority: String? = null,
    @SerializedName("config") val config: String? = null,
    @SerializedName("type") val type: Int = 0,
    @SerializedName("network") val network: Int = 0,
    var isConnected: Boolean = false,
    @SerializedName("connection_type") val connectType: Int = 0,
    @SerializedName("ssl_ip") val sslIP: String? = null,
    @SerializedName("countryCode") val countryCode: String? = null,
    @SerializedName("countryName") val countryName: String? = null
)
