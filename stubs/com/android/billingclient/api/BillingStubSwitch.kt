// Part of the Google Play Billing stand-in (see BillingClient.kt): the switch that only test code
// sets. Main code never touches it, so the app's own runs always end unpaid.
package com.android.billingclient.api

object BillingStubSwitch {
    /** When true, launchBillingFlow reports a purchase of the chosen product instead of USER_CANCELED. */
    @JvmField
    @Volatile
    var approvePurchases: Boolean = false
}
