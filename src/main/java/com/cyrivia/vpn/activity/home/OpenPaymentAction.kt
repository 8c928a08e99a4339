/*
 * Clears the dialog type, then opens PaymentActivity through the given activity. The dialog is
 * cleared first, even when activity is null and nothing launches.
 */
package com.cyrivia.vpn.activity.home

import android.app.Activity
import android.content.Intent
import androidx.compose.runtime.MutableState
import com.cyrivia.vpn.activity.payment.PaymentActivity

class OpenPaymentAction(
    private val activity: Activity?,
    private val showCustomDialogByType: MutableState<String>
) : Function0<Unit> {
    override fun invoke() {
        showCustomDialogByType.value = ""

        val intent = Intent(activity, PaymentActivity::class.java)
        if (activity != null) {
            activity.startActivity(intent)
        }
    }
}
