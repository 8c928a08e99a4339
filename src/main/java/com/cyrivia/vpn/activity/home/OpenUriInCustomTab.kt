/*
 * Opens a URI in a default Custom Tab. The launch needs an Activity, so a context of any other
 * kind makes the call do nothing.
 */
package com.cyrivia.vpn.activity.home

import android.app.Activity
import android.content.Context
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent

class OpenUriInCustomTab(
    private val context: Context
) : (Uri) -> Unit {
    override fun invoke(uri: Uri) {
        val activity = context as? Activity
        val intent = CustomTabsIntent.Builder().build()
        if (activity != null) {
            intent.launchUrl(activity, uri)
        }
    }
}
