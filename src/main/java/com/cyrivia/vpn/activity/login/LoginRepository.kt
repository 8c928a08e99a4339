/*
 * Talks to the backend for login and for resending the verification mail, each as an RxJava Single
 * that runs on the IO scheduler and turns the JSON text reply into a LoginResult or
 * ResendVerificationResult. A successful login writes the account, its validity and its server
 * list into UserDefaults, while a refusal with a matching message logs the device out. It also
 * queues the one-time AutoLogout worker and reads back stored credentials, app version and the OTP
 * origin for LoginViewModel.
 */
package com.cyrivia.vpn.activity.login

import android.content.pm.PackageManager
import android.os.Build
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.utils.AutoLogout
import app.utils.UserDefaults
import com.cyrivia.vpn.Application
import com.cyrivia.vpn.activity.login.data.LoginResult
import com.cyrivia.vpn.activity.login.data.ResendVerificationResult
import com.cyrivia.vpn.requestHandler.ApiUtils
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.json.JSONObject

/**
 * LoginRepository sends login requests and stores the resulting session in UserDefaults.
 */
class LoginRepository(private val application: Application) {

    private val userDefaults = UserDefaults(application.applicationContext)

    fun login(userName: String, password: String): Single<LoginResult> {
        val apiService = ApiUtils.getAPIService()
        val baseUrl = userDefaults.configURL
        var uniqueId = userDefaults.udid
        // The device id is made once and persisted, so later logins send the same value.
        if (uniqueId.isNullOrEmpty()) {
            uniqueId = Application.getInstance().uniqueDeviceId()
            userDefaults.udid = uniqueId
            userDefaults.save()
        }
        // Arguments are positional and must keep the order of the service's login method.
        return apiService.login(
            baseUrl,
            userName,
            password,
            uniqueId,
            "624",
            "4",
            Application.getInstance().getDeviceCountryCode(application.applicationContext),
            Application.getInstance().getVersion().orEmpty(),
            Build.MANUFACTURER,
            Build.MODEL,
            "Android",
            Build.VERSION.RELEASE,
            Build.CPU_ABI,
            Application.getInstance().getRootedState(),
            "1",
            "1",
            Application.getInstance().customAppID,
            userDefaults.oneSignalID,
            "1"
        )
            .firstOrError()
            .subscribeOn(Schedulers.io())
            .map { data ->
                var result = LoginResult("0", "Sign-up failed", false)
                // An empty reply returns the default result with code "0"; a reply missing
                // response_code or message makes getString throw, which fails the Single instead.
                if (data.isNotEmpty()) {
                    val objResult = JSONObject(data)
                    val responseCode = objResult.getString("response_code")
                    val message = objResult.getString("message")
                    // optBoolean gives false when the key is absent.
                    val isRequiredEmailVerified =
                        objResult.optBoolean("is_required_email_verified", false)


                    result = LoginResult(responseCode, message, isRequiredEmailVerified)
                    // Only code "1" counts as success, and then each of these five fields must
                    // exist, or the whole login fails with a JSONException.
                    if (responseCode == "1") {
                        val expireInDays = objResult.getString("expire_in_days")
                        val ipBundle = objResult.getJSONArray("ip_bundle")
                        val validityDate = objResult.getString("validity_date")
                        val userType = objResult.getString("user_type")
                        val userStatus = objResult.getString("user_status")
                        // Handle banner_data object
                        var bannerDataString = ""
                        // banner_data is kept as JSON text only when it is an object; if it is
                        // absent or of another type, an empty string is stored.
                        if (objResult.has("banner_data")) {
                            val bannerDataObj = objResult.optJSONObject("banner_data")
                            if (bannerDataObj != null) {
                                val bannerDataStr = bannerDataObj.toString()
                                if (bannerDataStr.isNotEmpty()) {
                                    bannerDataString = bannerDataObj.toString()
                                }
                            }
                        }
                        // Session data is stored only when the server list is non-empty; a "1"
                        // reply with an empty ip_bundle still returns a success result but leaves
                        // UserDefaults as it was.
                        if (ipBundle.length() > 0) {
                            userDefaults.userName = userName
                            userDefaults.password = password
                            userDefaults.validity = validityDate
                            userDefaults.remainingDays = expireInDays
                            userDefaults.isLoggedIn = true
                            // A fresh login clears the auto-logout flag.
                            userDefaults.setShouldAutoLogout(false)
                            userDefaults.serverList = ipBundle.toString()
                            userDefaults.userType = userType
                            userDefaults.userStatus = userStatus
                            userDefaults.bannerData = bannerDataString
                            userDefaults.save()

                            userDefaults.oneSignalID.length
                        }
                    } else {
                        // Any other code whose message contains "cannot use" (case-sensitive),
                        // such as "You cannot use this account", wipes both alternate server lists
                        // and marks the user logged out; other failure messages change nothing.
                        var compareStr = "cannot use"
                        if (message.isNotEmpty() && message.contains(compareStr)) {
                            userDefaults.duServerList = ""
                            userDefaults.etisalatServerList = ""
                            userDefaults.isLoggedIn = false
                            userDefaults.save()
                        }
                    }
                }
                result
            }
    }


    fun resendVerificationLink(email: String): Single<ResendVerificationResult> {

        val apiService = ApiUtils.getAPIService()
        // A null stored URL becomes an empty string before the call.
        val resendLinkUrl = userDefaults.resendVerificationUrl.orEmpty()
        return apiService.resendVerificationMail(resendLinkUrl, email)
            .firstOrError()
            .subscribeOn(Schedulers.io())
            .map { data ->
                var result =
                    ResendVerificationResult("0", "Resend Verification Link failed")

                // Parsed like login: an empty reply gives code "0", and missing keys fail the
                // Single.
                if (data.length > 0) {
                    val objResult = JSONObject(data)
                    val responseCode = objResult.getString("response_code")
                    val message = objResult.getString("message")

                    result = ResendVerificationResult(responseCode, message)
                }

                result
            }
    }

    fun scheduleAutoLogout() {
        // Run AutoLogout once, 12 hours from now

        val autoLogoutWork = OneTimeWorkRequest.Builder(AutoLogout::class.java)
            .setInitialDelay(12, TimeUnit.HOURS)
            .setConstraints(Constraints.NONE)
            .setBackoffCriteria(
                BackoffPolicy.LINEAR,
                10000L,
                TimeUnit.MILLISECONDS
            )
            .addTag("AutoLogout")
            .build()
        // Unique work named AutoLogout with REPLACE means each call cancels any pending run and
        // restarts the 12-hour delay; with no constraints it runs regardless of network or
        // charging, and if the worker asks to retry it waits 10 s, then 20 s, and so on.
        WorkManager.getInstance(application.applicationContext).enqueueUniqueWork(
            "AutoLogout",
            ExistingWorkPolicy.REPLACE, autoLogoutWork
        )

    }

    fun getUserName(): String {
        return userDefaults.userName
    }

    fun getPassword(): String {
        return userDefaults.password
    }

    fun getAppVersion(): String {
        // Returns "Unknown" when the package manager cannot find this package.
        return try {
            val pInfo = application.packageManager.getPackageInfo(
                application.packageName,
                0
            )
            pInfo.versionName.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            "Unknown"
        }
    }

    fun saveOtpScreenFrom(screenFrom: String) {
        // Followed by save(), like every write in this class.
        userDefaults.otpScreenFrom = screenFrom
        userDefaults.save()
    }
}
