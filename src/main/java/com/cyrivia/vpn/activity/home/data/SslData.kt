/*
 * Holds an SSL endpoint: the address as text and the port as an integer.
 */
package com.cyrivia.vpn.activity.home.data

data class SslData(val sslIp:String, val sslPort: Int)
