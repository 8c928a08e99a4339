/*
 * Handles acceptance of the terms: onTosClicked sets the isTos flag in UserDefaults and saves it,
 * then replaces the calling activity with LoginActivity.
 */
package com.cyrivia.vpn.activity.tos

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.AndroidViewModel
import app.utils.UserDefaults
import com.cyrivia.vpn.Application
import com.cyrivia.vpn.activity.login.LoginActivity

class TosScreenViewModel(application: Application) : AndroidViewModel(application) {
    private val userDefaults = UserDefaults(application.applicationContext)
    fun onTosClicked(activity: Activity) {
        userDefaults.isTos = true
        // The flag is saved before navigating, and the calling activity finishes right afterwards.
        userDefaults.save()
        changeToLoginScreen(activity)
    }

    private fun changeToLoginScreen(activity: Activity) {
        val intent = Intent(activity, LoginActivity::class.java)
        // CLEAR_TOP removes activities above an existing LoginActivity in the task, and finish()
        // drops this screen so Back does not return to it.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        activity.startActivity(intent)
        activity.finish()
    }
}
