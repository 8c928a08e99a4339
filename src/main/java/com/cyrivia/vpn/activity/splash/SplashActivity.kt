/*
 * Shows a splash screen with the app's version name, then decides which screen to open next. On
 * every resume, after a 100 ms delay, it checks stored settings. If a config URL and server list
 * are both stored, it binds a VPNConnector and routes from its onUpdate callback to home, login or
 * terms, based on connection state, auto-logout and login flags. Otherwise it fetches a remote
 * document, saves its URLs and flags into UserDefaults, and routes to login or terms. The
 * connector is created in checkVPNStatus and unbound in onPause, and every route finishes this
 * activity.
 */
package com.cyrivia.vpn.activity.splash

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import app.openconnect.core.VPNConnector
import app.utils.UserDefaults
import com.cyrivia.vpn.Application
import com.cyrivia.vpn.activity.home.HomeHostActivity
import com.cyrivia.vpn.activity.login.LoginActivity
import com.cyrivia.vpn.activity.tos.TosActivity
import com.cyrivia.vpn.service.OpenVpnService
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashActivity : ComponentActivity() {
    /**
     * Assigned in onCreate, which the lifecycle always runs before the onResume coroutine reads it
     * in checkVPNStatus.
     */
    private lateinit var userDefaults: UserDefaults
    /**
     * Replaced each time checkVPNStatus takes the stored-config branch; onPause unbinds it but
     * never sets it back to null.
     */
    private var mConn: VPNConnector? = null
    /**
     * Compose state, so the splash UI follows changes; a null versionName is turned into the text
     * "null" by the string template, and a failed lookup leaves "unknown".
     */
    private var version by mutableStateOf("unknown")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userDefaults = UserDefaults(this)

        try {
            val pInfo: PackageInfo = packageManager.getPackageInfo(
                packageName, 0
            )
            version = "${pInfo.versionName}"
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        setContent {
            SplashScreen(version = version)
        }

        // Draws edge to edge under a transparent status bar, with dark status-bar icons for a
        // light background.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.Transparent.toArgb()
        WindowInsetsControllerCompat(window, window.decorView).apply {
            isAppearanceLightStatusBars = true
        }
    }

    override fun onResume() {
        super.onResume()
        lifecycleScope.launch {
            // Runs in lifecycleScope, so a pending check is cancelled if the activity is destroyed
            // within the 100 ms.
            delay(100L)
            checkVPNStatus()
        }
    }

    override fun onPause() {
        // Dismisses any dialog the connector shows and drops the service binding, so the binding
        // does not outlive the visible screen.
        mConn?.let { mConn ->
            mConn.stopActiveDialog()
            mConn.unbind()
        }
        super.onPause()
    }

    private fun checkVPNStatus() {

        // Both values must be non-empty; on a first launch with nothing stored, the remote fetch
        // runs instead and no connector is bound.
        if (userDefaults.configURL.isNotEmpty() && userDefaults.serverList.isNotEmpty()) {

            Log.e("Splash", "get data")

            mConn = object : VPNConnector(this@SplashActivity, true) {
                override fun onUpdate(service: OpenVpnService) {
                    Log.e("Splash : ", "Update Fired")


                    // On the connected state, global flags are set before going home, and the
                    // return skips the disconnected handling below.
                    when (service.connectionState) {
                        // 5 is the connected state
                        5 -> {
                            Log.e("Splash", "VPN Connected")
                            Application.isOpenConnect = true
                            Application.isConnected = true
                            gotoDashBoard()
                            return
                        }
                        else -> {

                        }
                    }

                    Log.e("Splash", "VPN Disconnected")

                    // Not connected and no auto-logout pending: a logged-in user goes home, anyone
                    // else goes to login.
                    if (!userDefaults.shouldAutoLogout()) {
                        if (userDefaults.isLoggedIn) {
                            gotoDashBoard()
                            return
                        }
                        gotoLogin()
                    } else {
                        Log.e("Splash", "Auto Logout")
                        // A failure to stop the VPN is only printed, so the session fields are
                        // still cleared and saved, and the auto-logout flag is reset so this runs
                        // once.
                        try {
                            mConn?.service?.stopVPN()
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                        userDefaults.isLoggedIn = false
                        userDefaults.validity = ""
                        userDefaults.etisalatServerList = ""
                        userDefaults.duServerList = ""
                        userDefaults.remainingDays = ""
                        userDefaults.setShouldAutoLogout(false)
                        userDefaults.save()
                        // Users who have accepted the terms go to login; others are sent to the
                        // terms screen first.
                        if (userDefaults.isTos) gotoLogin()
                        else gotoTos()
                    }
                }
            }
        } else {
            getFirebaseData()
        }
    }

    private fun getFirebaseData() {
        Log.e("Splash : ", "Getting Firebase Data")
        val ref = Application.getInstance().ref
        ref?.get()?.addOnSuccessListener {
            // With no document, only a toast appears and there is no navigation, so the user stays
            // on splash until a later resume retries.
            if (it == null || !it.exists()) {
                Toast.makeText(this, "Somethings wrong with google.", Toast.LENGTH_SHORT).show()
                return@addOnSuccessListener
            }
            val soURL = it.getString("so_url")
            // A null from getBoolean makes !! throw, and the catch turns that into false.
            val showAds = try {
                it.getBoolean("show_ads")!!
            } catch (ex: Exception) {
                ex.printStackTrace()
                false
            }
            val pushURL = it.getString("push_url")
            val privacyURL = it.getString("privacyUrl")
            val aboutURL = it.getString("aboutUrl")
            val termsURL = it.getString("termUrl")
            val faqURL = it.getString("faqUrl")
            val paymentURL = it.getString("payment_android")
            val disclaimerURL = it.getString("disclaimerUrl")
            val forgotPass = it.getString("forgotpass_url")
            val registerNew = it.getString("register_url")
            val forRegisterNew = it.getString("re_register_url")
            // Nullable here; it falls back to false when it is stored below.
            val showBanner = it.getBoolean("enable_banner")
            val phoneSignupURL = it.getString("phone_signup_url")
            val forgotPasswordTokenURL = it.getString("forgot_password_token_url")
            val phoneResetPasswordURL = it.getString("phone_reset_password_url")
            val bearerTokenURL = it.getString("refresh_auth_url")
            val staticToken = it.getString("custom_token")

            // Config is saved and navigation happens only when so_url is non-empty, else the
            // toast is shown; the other fields may be stored as null.
            if (soURL != null && soURL.isNotEmpty()) {
                userDefaults.configURL = soURL
                userDefaults.isShowAds = showAds
                userDefaults.pushUrl = pushURL
                userDefaults.privacyUrl = privacyURL
                userDefaults.paymentURL = paymentURL
                userDefaults.aboutUrl = aboutURL
                userDefaults.termUrl = termsURL
                userDefaults.faqUrl = faqURL
                userDefaults.disclaimerUrl = disclaimerURL
                userDefaults.signUpURL = registerNew
                userDefaults.forgotPasswordURL = forgotPass
                userDefaults.resendVerificationUrl = forRegisterNew
                userDefaults.isShowBanner = showBanner ?: false
                userDefaults.phoneSignUpURL = phoneSignupURL
                userDefaults.phoneForgotPassTokenURL = forgotPasswordTokenURL
                userDefaults.phoneResetPassURL = phoneResetPasswordURL
                userDefaults.bearerTokenURL = bearerTokenURL
                userDefaults.staticToken = staticToken
                // The stored-config check also needs serverList, which this fetch never sets, so
                // saving this alone does not switch later launches to the connector path.
                userDefaults.save()

                if (userDefaults.isTos) {
                    gotoLogin()
                } else {
                    gotoTos()
                }


            } else {
                Toast.makeText(this, "Somethings wrong with google.", Toast.LENGTH_SHORT).show()
            }
        }?.addOnFailureListener {
            // A failed fetch is handled like a missing document: a toast and no navigation.
            it.printStackTrace()
            Toast.makeText(this, "Somethings wrong with google.", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * CLEAR_TOP plus finish keeps the splash out of the back stack; gotoLogin and gotoDashBoard
     * below follow the same pattern.
     */
    fun gotoTos() {
        val intent = Intent(this, TosActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
        finish()
    }

    fun gotoLogin() {
        val intent = Intent(this, LoginActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
        finish()
    }

    fun gotoDashBoard() {
        val intent = Intent(this, HomeHostActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
        finish()
    }

}
