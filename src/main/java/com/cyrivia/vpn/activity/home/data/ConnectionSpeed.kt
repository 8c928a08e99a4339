/*
 * Holds upload and download speeds as ready-made strings, not numbers.
 */
package com.cyrivia.vpn.activity.home.data

data class ConnectionSpeed(val uploadSpeed:String, val downloadSpeed: String)
