/*
 * Handles OneSignal notifications that are about to be shown while the app is in the foreground,
 * acting on the "pageControl" value in the push's additional data. An http or https value is
 * encrypted, Base64-encoded and stored as configURL. "Refresh" re-runs the login call with the
 * stored credentials, and "Feature" opens HomeHostActivity. A successful login flows from
 * refreshLoginData through parseServerArray, which rewrites the server lists, and then to
 * scheduleAutoLogout, which restarts the auto-logout timer. All state is shared through
 * UserDefaults, which each method reads fresh and commits with save().
 */
package app.utils

import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Base64
import android.util.Log
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.onesignal.notifications.INotificationLifecycleListener
import com.onesignal.notifications.INotificationWillDisplayEvent
import com.cyrivia.vpn.Application
import com.cyrivia.vpn.activity.home.HomeHostActivity
import com.cyrivia.vpn.requestHandler.ApiUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONObject

/**
 * The supplied Context is used both to build UserDefaults and to start activities, so it need not
 * be an Activity; the new-task flag below covers that case.
 */
class NotificationReceivedInForegroundHandler(private val mContext: Context) : INotificationLifecycleListener {

    override fun onWillDisplay(event: INotificationWillDisplayEvent) {
        Log.e("Foreground", "Foreground push")
        try {
            val notification = event.notification
            val userDefaults = UserDefaults(mContext)

            val additionalData = notification.additionalData
            // optString falls back to "", so pageControl is null only when the notification has no
            // additional data at all; an empty or unknown value reaches the when below and matches
            // no branch.
            val pageControl = additionalData?.optString("pageControl", "")

            Log.e("Push Data : ", additionalData.toString())

            if ((pageControl != null && pageControl.startsWith("http://")) ||
                (pageControl != null && pageControl.startsWith("https://"))) {

                // Encryption uses the Application's ssps key, and NO_WRAP keeps the Base64 text on
                // one line; refreshLoginData later passes this stored form unchanged as the login
                // configURL.
                userDefaults.configURL = Base64.encodeToString(Encryption.encryptOrDecrypt(pageControl, Application.getInstance().ssps).toByteArray(), Base64.NO_WRAP)
                userDefaults.save()

            } else if (pageControl != null) {
                when (pageControl) {
                    "Refresh" -> if (userDefaults.userName.isNotEmpty() && userDefaults.password.isNotEmpty()) {
                        refreshLoginData(mContext)
                    }

                    "Feature" -> {
                        // This return leaves onWillDisplay entirely, so a logged-out user never
                        // has the activity opened.
                        if(!userDefaults.isLoggedIn){
                            return
                        }

                        if (userDefaults.userName.isNotEmpty() && userDefaults.password.isNotEmpty()) {
                            val intent = Intent(mContext, HomeHostActivity::class.java)
                            intent.putExtra("notify_value", "menu")
                            // Starting an activity from a non-Activity Context requires
                            // FLAG_ACTIVITY_NEW_TASK.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            mContext.startActivity(intent)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any parsing or storage failure is printed and not rethrown to the notification SDK.
            e.printStackTrace()
        }
    }

    /**
     * Sends the stored configURL, credentials, udid and device details to the login endpoint,
     * running the request on the io scheduler and handling the reply on the main thread. Only a
     * non-empty reply whose response_code is "1" and whose ip_bundle is non-empty updates the
     * login state.
     */
    private fun refreshLoginData(context: Context) {

        val userDefaults = UserDefaults(context)

        ApiUtils.getAPIService().login(userDefaults.configURL, userDefaults.userName, userDefaults.password,
            userDefaults.udid, "589", "4", Application.getInstance().getDeviceCountryCode(context), Application.getInstance().getVersion().orEmpty(), Build.MANUFACTURER,
            Build.MODEL, "Android", Build.VERSION.RELEASE, Build.CPU_ABI, Application.getInstance().getRootedState(), "1", "1",
            Application.getInstance().customAppID, userDefaults.oneSignalID, "1")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DisposableObserver<String>() {

                override fun onNext(result: String) {

                    // An empty reply is ignored and leaves all stored state unchanged.
                    if (!result.equals("", ignoreCase = true)) {

                        try {

                            val jsonObject = JSONObject(result)
                            // getString throws if the key is absent; the catch below then drops
                            // the whole reply.
                            val responseCode = jsonObject.getString("response_code")

                            if (responseCode == "1") {
                                val expireIngDays = jsonObject.getString("expire_in_days")
                                val ipBundle = jsonObject.getJSONArray("ip_bundle")
                                val getValidity = jsonObject.getString("validity_date")

                                // With an empty ip_bundle, nothing is written, even on a success
                                // code: the lists, validity and login flag keep their old values.
                                if (ipBundle.length() > 0) {
                                    parseServerArray(ipBundle.toString(), context)

                                    userDefaults.validity = getValidity
                                    userDefaults.remainingDays = expireIngDays
                                    userDefaults.isLoggedIn = true
                                    // The auto-logout flag is cleared before a fresh 12-hour timer
                                    // is queued by scheduleAutoLogout.
                                    userDefaults.setShouldAutoLogout(false)
                                    userDefaults.save()

                                    scheduleAutoLogout(context)

                                    val oneSignalId = userDefaults.oneSignalID
                                    if (oneSignalId.isNotEmpty()) {
                                    }
                                }
                            } else {
                                val message = jsonObject.getString("message")
                                if (message.isNotEmpty()) {
                                    // A failure message containing "cannot use" clears
                                    // duServerList and etisalatServerList and marks the user
                                    // logged out; other messages change nothing.
                                    if (message.contains("cannot use")) {
                                        userDefaults.duServerList = ""
                                        userDefaults.etisalatServerList = ""
                                        userDefaults.isLoggedIn = false
                                        userDefaults.save()
                                    }
                                }
                            }
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    // Errors are only printed; there is no retry.
                    e.printStackTrace()
                }

                override fun onComplete() {}
            })
    }

    /**
     * Builds three comma-separated lists from ip_bundle entries whose platform is "all" or
     * "android" (any case) and whose type is 2. Example: {network 0, connection_type 2, ip A,
     * ssl_ip S} followed by {network 2, ip B} gives etipro "S", etisalat "" and du "A,B". Any
     * other network value is skipped.
     */
    private fun parseServerArray(serverString: String, context: Context) {

        try {

            val ipArray = JSONArray(serverString)
            var etiproFinalList = ""
            var etisalatFinalList = ""
            var duFinalList = ""

            for (i in 0 until ipArray.length()) {

                val jsonObject = ipArray.getJSONObject(i)
                if (jsonObject != null) {

                    // A missing key throws, and the outer catch then aborts the whole parse before
                    // anything is saved.
                    var ip = jsonObject.getString("ip")
                    val networkType = jsonObject.getInt("network")
                    val connectionType = jsonObject.getInt("connection_type")
                    var sslIP = jsonObject.getString("ssl_ip")
                    val platform = jsonObject.getString("platform")
                    val serverType = jsonObject.getInt("type")

                    if ((platform.equals("all", ignoreCase = true) || platform.equals("android", ignoreCase = true)) && serverType == 2) {

                        when (networkType) {
                            0 -> {

                                if (connectionType == 2) {
                                    etiproFinalList = if (etiproFinalList.isEmpty()) sslIP else "$etiproFinalList,$sslIP"
                                } else {
                                    etisalatFinalList = if (etisalatFinalList.isEmpty()) ip else "$etisalatFinalList,$ip"
                                }

                                // Network 0 entries also add their plain ip to the du list, in
                                // addition to the list chosen above.
                                ip = if (duFinalList.isEmpty()) ip else "$duFinalList,$ip"
                                duFinalList = ip
                            }

                            1 -> {

                                if (connectionType == 2) {
                                    sslIP = if (etiproFinalList.isEmpty()) sslIP else "$etiproFinalList,$sslIP"
                                    etiproFinalList = sslIP
                                } else {
                                    ip = if (etisalatFinalList.isEmpty()) ip else "$etisalatFinalList,$ip"
                                    etisalatFinalList = ip
                                }
                            }

                            2 -> {
                                ip = if (duFinalList.isEmpty()) ip else "$duFinalList,$ip"
                                duFinalList = ip
                            }
                        }
                    }
                }
            }

            val userDefaults = UserDefaults(context)
            userDefaults.etiproserverList = etiproFinalList
            userDefaults.etisalatServerList = etisalatFinalList
            userDefaults.duServerList = duFinalList

            // Each visibility flag simply follows whether its list ended up non-empty.
            userDefaults.isShowEtisalatPro = etiproFinalList.isNotEmpty()
            userDefaults.isShowEtisalat = etisalatFinalList.isNotEmpty()
            userDefaults.isShowDu = duFinalList.isNotEmpty()

            userDefaults.save()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Unique work named "AutoLogout" with REPLACE means every successful refresh cancels the
     * pending run and restarts the full 12-hour delay. The linear 10-second backoff applies only
     * if the AutoLogout worker asks to retry.
     */
    private fun scheduleAutoLogout(context: Context) {
        val refreshReq = OneTimeWorkRequest.Builder(AutoLogout::class.java)
            .setInitialDelay(12, TimeUnit.HOURS)
            .setConstraints(Constraints.NONE)
            .setBackoffCriteria(
                BackoffPolicy.LINEAR,
                10000L,
                TimeUnit.MILLISECONDS
            ).addTag("AutoLogout")
            .build()

        WorkManager.getInstance(context.applicationContext).enqueueUniqueWork(
            "AutoLogout", ExistingWorkPolicy.REPLACE, refreshReq
        )
    }

}
