/*
 * Builds MenuScreenViewModel with the given Application and ConnectionRepository so a
 * ViewModelProvider can supply both; any other requested class is rejected.
 */
package com.cyrivia.vpn.activity.menu

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cyrivia.vpn.Application
import com.cyrivia.vpn.activity.home.ConnectionRepository

class MenuScreenViewModelFactory(private val application: Application, private val repository : ConnectionRepository): ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a supertype of MenuScreenViewModel, and the instance
        // created still satisfies that cast.
        if (modelClass.isAssignableFrom(MenuScreenViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return MenuScreenViewModel(application,repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
