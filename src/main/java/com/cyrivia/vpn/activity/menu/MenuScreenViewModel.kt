/*
 * Drives the menu screen through three Boolean LiveData navigation flags that start false and are
 * raised by gotoAboutUs, gotoSupport or logout. LiveData hands its last value to each new
 * observer, so the screen must call resetNavigationState after navigating, or the same flag fires
 * again. Logout stops all VPN connections, clears the stored session in UserDefaults, and only
 * then raises the login flag. The name and validity text are read from UserDefaults on every call.
 */
package com.cyrivia.vpn.activity.menu

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.utils.UserDefaults
import com.cyrivia.vpn.Application
import com.cyrivia.vpn.activity.home.ConnectionRepository

class MenuScreenViewModel(application: Application, private val repository: ConnectionRepository): AndroidViewModel(application) {
    private val userDefaults = UserDefaults(application.applicationContext)
    private val _navigateToAboutUs = MutableLiveData<Boolean>()
    val navigateToAboutUs : LiveData<Boolean> get() = _navigateToAboutUs

    private val _navigateToLogin = MutableLiveData<Boolean>()
    val navigateToLogin : LiveData<Boolean> get() = _navigateToLogin

    private val _navigateToSupport = MutableLiveData<Boolean>()
    val navigateToSupport : LiveData<Boolean> get() = _navigateToSupport

    init {
        _navigateToAboutUs.value = false
        _navigateToLogin.value=false
        _navigateToSupport.value=false
    }
    fun resetNavigationState() {
        _navigateToAboutUs.value = false
        _navigateToLogin.value=false
        _navigateToSupport.value=false
    }
    fun logout() {
        // Stops the tunnels before the session is cleared and the login screen is signalled.
        repository.stopAllVpn()
        gotoLogin()
    }
    private fun gotoLogin() {
        userDefaults.isLoggedIn = false
        userDefaults.validity = ""
        userDefaults.etisalatServerList = ""
        userDefaults.duServerList = ""
        userDefaults.remainingDays = ""
        userDefaults.setShouldAutoLogout(false)
        userDefaults.save()
        _navigateToLogin.value=true
    }
    fun gotoAboutUs() {
        _navigateToAboutUs.value = true
    }
    fun gotoSupport() {
        _navigateToSupport.value = true
    }
    fun userNameInMenu(): String {
        // The prefix is seven characters long, so substring(7) removes exactly that prefix:
        // "HR4624-abc" becomes "abc". Other names pass through unchanged.
        return if (userDefaults.userName.startsWith("HR4624-")) {
            userDefaults.userName.substring(7)
        } else {
            userDefaults.userName
        }
    }
    val validityDate: String
        get() {
            // The checks run in order. userType "3" yields the not-subscribed text whatever the
            // status. userStatus "3" with type "1" or "2" is reported as expired. Otherwise the
            // hyphens in validity become spaces, so "x-y-z" shows as "Will Expire: x y z".
            return if (isFreeUser) {
                "Not Subscribed Yet"
            } else if (isPaidPinExpired || isResellerPinExpired) {
                "Subscription Expired"
            } else {
                "Will Expire: " + userDefaults.validity.orEmpty()
                    .replace("-", " ")
            }
        }
    private val isFreeUser: Boolean
        private get() = userDefaults.userType == "3"

    private val isResellerPinExpired: Boolean
        private get() = userDefaults.userStatus == "3" && userDefaults.userType == "1"
    private val isPaidPinExpired: Boolean
        get() = userDefaults.userStatus == "3" && userDefaults.userType == "2"
}
