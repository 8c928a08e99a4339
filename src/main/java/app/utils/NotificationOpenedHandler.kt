/*
 * Handles a push-notification click by reading pageControl from the notification's extra data. A
 * web address is XOR-ed with the application's ssps key, Base64-encoded and saved as the config
 * URL. The exact value "Price" restarts SplashActivity with a price extra, and anything else just
 * restarts it.
 */
package app.utils

import android.content.Context
import android.content.Intent
import android.util.Base64

import com.onesignal.notifications.INotificationClickEvent
import com.onesignal.notifications.INotificationClickListener
import com.cyrivia.vpn.Application
import com.cyrivia.vpn.activity.splash.SplashActivity

class NotificationOpenedHandler(
    private val mContext: Context
) : INotificationClickListener {


    override fun onClick(event: INotificationClickEvent) {
        try {
            val notification = event.notification

            val userDefaults = UserDefaults(mContext)
            var pageControl: String? = null

            var actionID = ""
            val additionalData = notification.additionalData
            if (additionalData != null) {
                try {
                    pageControl = additionalData.optString("pageControl")

                    // A missing or unreadable pageControl leaves actionID empty, which matches
                    // neither test below and takes the plain restart.
                    if (pageControl != null)
                        actionID = pageControl
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            try {
                if (actionID.startsWith("http://") || actionID.startsWith("https://")) {
                    // This branch opens no screen. A reader must Base64-decode, turn the bytes
                    // back into a string, then XOR with the same key.
                    userDefaults.configURL = Base64.encodeToString(Encryption.encryptOrDecrypt(actionID, Application.getInstance().ssps).toByteArray(), Base64.NO_WRAP)
                    userDefaults.save()
                } else if (actionID == "Price") {
                    val intent = Intent(mContext, SplashActivity::class.java)
                    intent.putExtra("notify_value", "price")
                    // NEW_TASK lets startActivity work from a non-activity context, and CLEAR_TASK
                    // drops the app's existing activities so the splash starts alone.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    mContext.startActivity(intent)
                }
                else {
                    val intent = Intent(mContext, SplashActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    mContext.startActivity(intent)
                }
            } catch (e: Exception) {
                // Failures are only printed.
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
