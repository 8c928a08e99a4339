/*
 * Pairs a banner's url with its link; both fields can be reassigned.
 */
package com.cyrivia.vpn.activity.home.data

data class SlideBanner (
    var url: String,
    var link: String
)
