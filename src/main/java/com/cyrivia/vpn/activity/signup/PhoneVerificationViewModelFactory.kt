/*
 * Builds PhoneVerificationViewModel with the application for ViewModelProvider; any other
 * requested class raises IllegalArgumentException.
 */
package com.cyrivia.vpn.activity.signup

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cyrivia.vpn.Application

class PhoneVerificationViewModelFactory(private val application: Application) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A request for a supertype such as ViewModel itself also passes this check.
        if (modelClass.isAssignableFrom(PhoneVerificationViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return PhoneVerificationViewModel(application) as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
