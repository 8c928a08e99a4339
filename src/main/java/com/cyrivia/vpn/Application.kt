/*
 * Runs one-time process setup for the VPN app and keeps locally stored settings in sync with a
 * remote Firestore document. onCreate loads the native libraries, then starts the profile and
 * fragment caches, Firebase, OneSignal, the auto-logout job and the network callback. The
 * Firestore snapshot listener copies document fields into UserDefaults each time the document
 * changes. The companion object holds a process-wide singleton and state flags. The remaining
 * methods report device and build details as strings.
 */
package com.cyrivia.vpn

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import androidx.multidex.MultiDex
import androidx.work.BackoffPolicy
import androidx.work.Configuration
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.openconnect.core.FragCache
import app.openconnect.core.ProfileManager
import app.utils.AutoLogout
import app.utils.ConnectivityUtils
import app.utils.NotificationOpenedHandler
import app.utils.NotificationReceivedInForegroundHandler
import app.utils.UserDefaults
import com.google.firebase.FirebaseApp
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.onesignal.OneSignal
import java.util.UUID
import java.util.concurrent.TimeUnit

class Application : android.app.Application(), Configuration.Provider {

    val ssps:String = "Ts(Trjslas"
    /**
     * Assigned in onCreate before setListeners runs, because the snapshot listener writes to it;
     * reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var userDefaults: UserDefaults
    /**
     * Both stay null until onCreate, so callers must use safe calls.
     */
    var db: FirebaseFirestore? = null
    var ref: DocumentReference? = null
    var customAppID: String = "117"
    private var deviceType: String = "1"

    // Static Singleton Instance
    companion object {
        @JvmField
        var isOpenConnect = false // Static variable as boolean

        // Private instance variable for Singleton
        private var instance: Application? = null

        // Getter for the instance
        @JvmStatic
        fun getInstance(): Application = checkNotNull(instance)
        /**
         * These flags live in the companion object, so the whole process shares them and they
         * return to false only when the process restarts.
         */
        var isConnectAttempted = false
        var isConnected = false
        var isAdsShown = false
    }



    // Constructor to set the instance
    init {
        // The init block runs during construction, before attachBaseContext and onCreate.
        // getInstance therefore succeeds once the system has created the Application, and
        // checkNotNull throws IllegalStateException before then.
        instance = this
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // This must come after super.attachBaseContext, since MultiDex needs the base context. It
        // must also come before any class from a secondary dex file is loaded.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        // Initialize user preferences and native libraries
        userDefaults = UserDefaults(applicationContext)
        // If either library is missing, loadLibrary throws UnsatisfiedLinkError and startup fails.
        System.loadLibrary("openconnect")
        System.loadLibrary("stoken")

        // Initialize components
        ProfileManager.init(applicationContext)
        FragCache.init()

        // Initialize Firebase and database references
        FirebaseApp.initializeApp(this)
        db = FirebaseFirestore.getInstance()
        ref = db?.collection("cyrivia")?.document("nojUfyV1C3Jq30V9Rnvi")
        // This call must come after ref is assigned; if ref is null, the safe call registers no
        // listener.
        setListeners()

        // Initialize OneSignal
        initializeOneSignal()

        // Schedule auto-logout worker
        scheduleAutoLogout()

        ConnectivityUtils.registerNetworkCallback(this)
    }

    /** Initializes OneSignal with notification handlers. */
    private fun initializeOneSignal() {
        OneSignal.initWithContext(this, BuildConfig.onesignal_app_id)
        OneSignal.Notifications.addClickListener(NotificationOpenedHandler(this))
        OneSignal.Notifications.addForegroundLifecycleListener(NotificationReceivedInForegroundHandler(this))
        // With consent required and the push subscription opted out, the device gets no pushes and
        // in-app messages stay paused until other code changes these settings.
        OneSignal.consentRequired = true
        OneSignal.User.pushSubscription.optOut()
        OneSignal.InAppMessages.paused = true
    }

    /** Sets up Firebase database listeners. */
    private fun setListeners() {
        // The listener is never removed, so it lasts as long as the process. The error argument is
        // ignored: when a snapshot is null or the document does not exist, stored settings stay as
        // they are.
        ref?.addSnapshotListener { snapshot, e ->
            if (snapshot != null && snapshot.exists()) {
                val soUrl = snapshot.getString("so_url")
                val showAds = snapshot.getBoolean("show_ads") ?: false
                val pushUrl = snapshot.getString("push_url")
                snapshot.getString("data")
                val sni = snapshot.getString("websn")
                val privacyUrl = snapshot.getString("privacyUrl")
                val aboutUrl = snapshot.getString("aboutUrl")
                val termUrl = snapshot.getString("termUrl")
                val faqUrl = snapshot.getString("faqUrl")
                val disclaimerUrl = snapshot.getString("disclaimerUrl")
                val forgotPasswordUrl = snapshot.getString("forgotpass_url")
                val registerUrl = snapshot.getString("register_url")
                val paymentUrl = snapshot.getString("payment_android")
                val resendVerificationUrl = snapshot.getString("re_register_url")
                val showBanner = snapshot.getBoolean("enable_banner")
                // Phone auth API URLs
                val phoneSignUpUrl = snapshot.getString("phone_signup_url")
                val phoneForgotPassTokenUrl = snapshot.getString("forgot_password_token_url")
                val phoneResetPassUrl = snapshot.getString("phone_reset_password_url")
                // Token API settings
                val bearerTokenUrl = snapshot.getString("refresh_auth_url")
                val staticToken = snapshot.getString("custom_token")

                // sni is written on every snapshot, so a missing websn field sets it to null.
                userDefaults.sni = sni
                // These six values are replaced only when so_url is non-empty. For example, if
                // so_url is "" or absent, configURL, isShowAds, pushUrl and the three sign-up URLs
                // keep their earlier values.
                if(!soUrl.isNullOrEmpty()) {
                    userDefaults.configURL = soUrl
                    userDefaults.isShowAds = showAds
                    userDefaults.pushUrl = pushUrl
                    userDefaults.signUpURL = registerUrl
                    userDefaults.forgotPasswordURL = forgotPasswordUrl
                    userDefaults.resendVerificationUrl = resendVerificationUrl
                    userDefaults.save()
                }
                // Unlike the block above, these fields are overwritten on every snapshot, so a
                // field missing from the document clears its stored value to null.
                userDefaults.paymentURL = paymentUrl
                userDefaults.privacyUrl = privacyUrl
                userDefaults.aboutUrl = aboutUrl
                userDefaults.termUrl = termUrl
                userDefaults.faqUrl = faqUrl
                userDefaults.disclaimerUrl = disclaimerUrl
                // If enable_banner is missing or null, the banner flag becomes false.
                userDefaults.isShowBanner = showBanner?:false

                // Save the phone auth API URLs
                userDefaults.phoneSignUpURL = phoneSignUpUrl
                userDefaults.phoneForgotPassTokenURL = phoneForgotPassTokenUrl
                userDefaults.phoneResetPassURL = phoneResetPassUrl

                // Save the token API settings
                userDefaults.bearerTokenURL = bearerTokenUrl
                userDefaults.staticToken = staticToken

                userDefaults.save()
            }
        }
    }

    /** WorkManager is initialized on demand, at its first getInstance call, with this configuration. */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    /** Schedules an auto-logout worker to execute after 12 hours. */
    private fun scheduleAutoLogout() {
        // With linear backoff, a worker that asks for a retry waits 10 s times the attempt count:
        // 10 s, then 20 s, then 30 s.
        val request = OneTimeWorkRequest.Builder(AutoLogout::class.java)
            .setInitialDelay(12, TimeUnit.HOURS)
            .setConstraints(Constraints.NONE)
            .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
            .addTag("AutoLogout")
            .build()
        // onCreate runs on every process start, so KEEP leaves any pending AutoLogout job in
        // place. Without it, each app launch would push logout back by another 12 hours.
        WorkManager.getInstance(applicationContext).enqueueUniqueWork(
            "AutoLogout", ExistingWorkPolicy.KEEP, request
        )
    }

    /** Generates a unique device ID. */
    @SuppressLint("HardwareIds")
    fun uniqueDeviceId(): String {
        val appName = resources.getString(R.string.app_name)
        // If ANDROID_ID is null, the ID becomes a UUID whose high bits come from the hash of the
        // joined build fields and whose low bits come from the hash of the app name. Each Int hash
        // is sign-extended to a Long, and the same build and app name always give the same UUID.
        val androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID) ?: run {
            val fullDeviceId = "${Build.ID}${Build.CPU_ABI}${Build.MODEL}${Build.HARDWARE}${Build.MANUFACTURER}"
            try {
                UUID(fullDeviceId.hashCode().toLong(), appName.hashCode().toLong()).toString()
            } catch (e: Exception) {
                UUID(fullDeviceId.hashCode().toLong(), "serial".hashCode().toLong()).toString()
            }
        }
        return androidId
    }

    /**
     * The result is nullable because versionName can be null; "N/A" is returned only if the
     * package lookup fails.
     */
    fun getVersion(): String? = try {
        packageManager.getPackageInfo(packageName, 0).versionName
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
        "N/A"
    }

    /**
     * Returns "1" only when the build tags contain "test-keys". It returns "0" otherwise,
     * including when Build.TAGS is null.
     */
    fun getRootedState(): String = if(Build.TAGS != null && Build.TAGS.contains("test-keys")) {
        "1"
    }else {
        "0"
    }

    /**
     * Uses the country of the registered network, not the SIM. The value is a lowercase ISO 3166
     * code, or an empty string when no network is registered.
     */
    fun getDeviceCountryCode(context: Context): String {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Country of the currently registered network
        return tm.networkCountryIso
    }
}
