/*
 * Builds a SupportViewModel for a ViewModelProvider, passing it the Application given to the
 * factory.
 */
package com.cyrivia.vpn.activity.support

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cyrivia.vpn.Application

class SupportViewModelFactory(
    private val application: Application
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A request for SupportViewModel or one of its supertypes succeeds; any other class
        // throws.
        if (modelClass.isAssignableFrom(SupportViewModel::class.java)) {
            return SupportViewModel(application) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
