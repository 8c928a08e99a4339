/*
 * Lets ViewModelProvider build TosScreenViewModel with the Application argument its constructor
 * takes; a request for any other class throws IllegalArgumentException.
 */
package com.cyrivia.vpn.activity.tos

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cyrivia.vpn.Application

class TosScreenViewModelFactory(private val application: Application) : ViewModelProvider.Factory {
    override fun <T : ViewModel>create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(TosScreenViewModel::class.java))
            // The unchecked cast holds because the class check above has passed.
            return TosScreenViewModel(application) as T
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
