/*
 * Receives OneSignal notifications before they are displayed and acts on the "pageControl" value
 * in the push's additional data. An http or https value is stored encrypted as configURL,
 * "Refresh" re-runs login with the stored credentials, and "logout" clears the udid and the
 * logged-in flag. Every notification that gets past this handling without an exception is also
 * given a notification extender that sets its color. The refresh path follows the same sequence as
 * the foreground handler: the login reply feeds parseServerArray, the login state is saved, and
 * the AutoLogout work is re-queued. State is shared only through UserDefaults built from the
 * Application's context.
 */
package app.utils

import android.content.Context
import android.os.Build
import android.util.Base64
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.onesignal.notifications.INotificationReceivedEvent
import com.onesignal.notifications.INotificationServiceExtension
import com.cyrivia.vpn.Application
import com.cyrivia.vpn.R
import com.cyrivia.vpn.requestHandler.ApiUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONObject

class NotificationServiceExtension : INotificationServiceExtension {

    private lateinit var executor: ThreadPoolExecutor

    override fun onNotificationReceived(event: INotificationReceivedEvent) {

        try {

            val notification = event.notification

            executor = ThreadPoolExecutor(
                1, 1, 1, TimeUnit.MINUTES, ArrayBlockingQueue(1, true),
                ThreadPoolExecutor.CallerRunsPolicy()
            )

            // The Application context is used instead of event.context, so the stored preferences
            // do not depend on the context the event carries.
            val userDefaults = UserDefaults(Application.getInstance().applicationContext)

            val additionalData = notification.additionalData
            // optString returns "" for a missing key, and the elvis operator covers absent
            // additional data, so pageName is never null.
            val pageName = additionalData?.optString("pageControl") ?: ""

            Log.e("onesignal-received", "from background:- pageName: $pageName")

            if (pageName.startsWith("http://") || pageName.startsWith("https://")) {
                userDefaults.configURL = Base64.encodeToString(Encryption.encryptOrDecrypt(pageName, Application.getInstance().ssps).toByteArray(), Base64.NO_WRAP)
                userDefaults.save()
            } else if (pageName == "Refresh") {
                if (userDefaults.userName.isNotEmpty() && userDefaults.password.isNotEmpty()) {
                    refreshLoginData(Application.getInstance().applicationContext)
                }
            } else if (pageName == "logout") {
                // Logout runs only when credentials are stored; it leaves userName and password in
                // place.
                if (userDefaults.userName.isNotEmpty() && userDefaults.password.isNotEmpty()) {
                    logout()
                }
            }

            // The extender is attached after the pageName handling, so it applies whichever branch
            // ran, but not if that handling threw.
            notification.setExtender { builder: NotificationCompat.Builder ->
                // Tints the notification with the black accent color.
                builder.setColor(
                    ContextCompat.getColor(event.context, R.color.black)
                )
            }

        } catch (e: Exception) {
            // Exceptions are printed and not rethrown into the SDK.
            e.printStackTrace()
        }
    }

    /**
     * Posts the stored configURL, credentials, udid and device details to the login service on the
     * io scheduler and handles the reply on the main thread. Only a success code together with a
     * non-empty ip_bundle rewrites the server lists and the login state.
     */
    private fun refreshLoginData(context: Context) {

        val userDefaults = UserDefaults(context)

        ApiUtils.getAPIService().login(
            userDefaults.configURL, userDefaults.userName, userDefaults.password,
            userDefaults.udid, "589", "4", Application.getInstance().getDeviceCountryCode(context), Application.getInstance().getVersion().orEmpty(), Build.MANUFACTURER,
            Build.MODEL, "Android", Build.VERSION.RELEASE, Build.CPU_ABI, Application.getInstance().getRootedState(), "1", "1",
            Application.getInstance().customAppID, userDefaults.oneSignalID, "1"
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DisposableObserver<String>() {

                override fun onNext(result: String) {

                    // An empty reply is skipped without touching any stored value.
                    if (!result.equals("", ignoreCase = true)) {

                        try {

                            val jsonObject = JSONObject(result)
                            // A missing response_code, or any other missing field read with
                            // getString or getJSONArray, throws and is swallowed by the catch
                            // below.
                            val responseCode = jsonObject.getString("response_code")

                            if (responseCode == "1") {
                                val expireIngDays = jsonObject.getString("expire_in_days")
                                val ipBundle = jsonObject.getJSONArray("ip_bundle")
                                val getValidity = jsonObject.getString("validity_date")

                                // A success code with an empty ip_bundle leaves the lists,
                                // validity and login flag as they were.
                                if (ipBundle.length() > 0) {
                                    parseServerArray(ipBundle.toString(), context)

                                    userDefaults.validity = getValidity
                                    userDefaults.remainingDays = expireIngDays
                                    userDefaults.isLoggedIn = true
                                    // The auto-logout flag is reset here, and the timer is
                                    // restarted right after the save.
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
                                    // Only a message containing "cannot use" logs the user out,
                                    // clearing duServerList and etisalatServerList; any other
                                    // failure message is ignored.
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
                    e.printStackTrace()
                }

                override fun onComplete() {}
            })
    }

    /**
     * Filters ip_bundle to entries with platform "all" or "android" and type 2, then appends each
     * to comma-separated lists by network. Network 0 feeds etipro (ssl_ip) or etisalat (ip), and
     * also du; network 1 feeds etipro or etisalat only; network 2 feeds du. Example: {1,
     * connection_type 1, ip X} then {1, connection_type 1, ip Y} gives etisalat "X,Y".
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

                    // All six keys are read before filtering, so an entry missing any of them
                    // aborts the parse even if it would have been filtered out.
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

            // Each show flag is true exactly when its rebuilt list is non-empty.
            userDefaults.isShowEtisalatPro = etiproFinalList.isNotEmpty()
            userDefaults.isShowEtisalat = etisalatFinalList.isNotEmpty()
            userDefaults.isShowDu = duFinalList.isNotEmpty()

            userDefaults.save()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * REPLACE on the unique name "AutoLogout" discards any pending run, so the logout fires 12
     * hours after the latest successful refresh.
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

    /**
     * Clears the udid, marks the user logged out and resets the auto-logout flag, committing all
     * three with one save.
     */
    private fun logout() {
        val userDefaults = UserDefaults(Application.getInstance().applicationContext)
        userDefaults.udid = ""
        userDefaults.isLoggedIn = false
        userDefaults.setShouldAutoLogout(false)
        userDefaults.save()
    }
}
