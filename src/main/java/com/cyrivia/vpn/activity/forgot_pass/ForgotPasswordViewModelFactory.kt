/*
 * Lets ViewModelProvider build the reset view model with the application instance. A request for
 * any class that is not the reset view model or one of its supertypes throws
 * IllegalArgumentException.
 */
package com.cyrivia.vpn.activity.forgot_pass

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cyrivia.vpn.Application

class ForgotPasswordViewModelFactory(private val application: Application) : ViewModelProvider.Factory{

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(ForgotPasswordViewModel::class.java))
            return ForgotPasswordViewModel(application) as T

        throw IllegalArgumentException("Unknown ViewModel class")
    }

}
