/*
 * Creates the login screen's view model, handing the application object to each new LoginViewModel
 * it builds.
 */
package com.cyrivia.vpn.activity.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cyrivia.vpn.Application

class LoginViewModelFactory(private val application: Application) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Accepts LoginViewModel or any supertype of it; every other class throws.
        if (modelClass.isAssignableFrom(LoginViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return LoginViewModel(application) as T
        } else {
            // Any other requested class, such as an unrelated view model, fails here.
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
