/*
 * Lets a ViewModelProvider build PaymentViewModel with the stored application. Any requested class
 * that PaymentViewModel cannot be assigned to throws IllegalArgumentException.
 */
package com.cyrivia.vpn.activity.payment

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cyrivia.vpn.Application

class PaymentViewModelFactory(private val application: Application) :
    ViewModelProvider.Factory {
    @Suppress("unchecked_cast")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return if (modelClass.isAssignableFrom(PaymentViewModel::class.java)) {
            PaymentViewModel(application) as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
