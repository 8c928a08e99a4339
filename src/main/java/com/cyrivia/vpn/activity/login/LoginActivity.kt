/*
 * Hosts the login screen. It subscribes to OneSignal as soon as the activity object exists, asks
 * for notification permission in the background, builds the LoginViewModel and hands it to the
 * Compose LoginScreen, then sets up an edge-to-edge window. A granted permission turns on consent
 * and opts the device into push. A subscription change stores the new id in UserDefaults, which
 * LoginRepository sends with each login request.
 */
package com.cyrivia.vpn.activity.login

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.ViewModelProvider
import app.utils.UserDefaults
import com.onesignal.OneSignal
import com.onesignal.notifications.IPermissionObserver
import com.onesignal.user.subscriptions.IPushSubscriptionObserver
import com.onesignal.user.subscriptions.PushSubscriptionChangedState
import com.cyrivia.vpn.Application
import androidx.activity.ComponentActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LoginActivity() : ComponentActivity(), IPermissionObserver, IPushSubscriptionObserver {
    /**
     * Because registration happens in the constructor, callbacks can arrive before onCreate runs;
     * onDestroy undoes both registrations.
     */
    init {
        OneSignal.Notifications.addPermissionObserver(this)
        OneSignal.User.pushSubscription.addObserver(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The permission request runs in an IO coroutine so onCreate is not held up waiting for
        // the user's answer.
        CoroutineScope(Dispatchers.IO).launch {
            OneSignal.Notifications.requestPermission(true)
        }

        // Hoist the ViewModel so it can be passed to the screen
        val loginViewModel: LoginViewModel = ViewModelProvider(
            this, LoginViewModelFactory(Application.getInstance())
        ).get(LoginViewModel::class.java)

        setContent {
            LoginScreen(
                loginViewModel
            )
        }

        // Content draws behind the system bars, the status bar is transparent, and it is set for
        // light backgrounds so its icons are drawn dark.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.Transparent.toArgb()
        val windowInsetsController = WindowInsetsControllerCompat(window, window.decorView)
        windowInsetsController.isAppearanceLightStatusBars = true
    }

    // The observers above are registered with OneSignal for the life of the process, so they are
    // removed when this screen goes.
    override fun onDestroy() {
        OneSignal.Notifications.removePermissionObserver(this)
        OneSignal.User.pushSubscription.removeObserver(this)
        super.onDestroy()
    }

    override fun onNotificationPermissionChange(permission: Boolean) {
        // A denial leaves consent and the push subscription unchanged.
        if (permission) {
            OneSignal.consentGiven = true
            OneSignal.User.pushSubscription.optIn()
        }
    }

    override fun onPushSubscriptionChange(state: PushSubscriptionChangedState) {
        // get player ID
        val userDefaults = UserDefaults(this)
        val playerId = state.current.id
        // The id is compared ignoring case and written only when it differs, so a repeated id
        // causes no save.
        if (!userDefaults.oneSignalID.equals(playerId, true)) {
            userDefaults.oneSignalID = playerId
            userDefaults.save()
        }
    }
}
