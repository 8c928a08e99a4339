/*
 * Builds ServerListViewModel when the requested class is ServerListViewModel or a supertype of it,
 * passing the Application in. Any other requested class throws IllegalArgumentException.
 */
package com.cyrivia.vpn.activity.server_list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cyrivia.vpn.Application

class ServerListViewModelFactory(private val application: Application) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(ServerListViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return ServerListViewModel(application) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
