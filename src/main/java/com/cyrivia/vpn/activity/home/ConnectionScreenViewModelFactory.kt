/*
 * Builds ConnectionScreenViewModel with the given application and repository, because the default
 * provider can't pass constructor arguments; any other class throws IllegalArgumentException.
 */
package com.cyrivia.vpn.activity.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cyrivia.vpn.Application

class ConnectionScreenViewModelFactory(
    private val application: Application,
    private val repository: ConnectionRepository
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts supertypes, so a request for ViewModel itself passes too;
        // in every accepted case the unchecked cast holds.
        if (modelClass.isAssignableFrom(ConnectionScreenViewModel::class.java)) {
            return ConnectionScreenViewModel(application, repository) as T

        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
