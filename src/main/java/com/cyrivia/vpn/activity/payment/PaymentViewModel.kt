/*
 * Exposes payment, login and product state to the UI and passes each user action on to one
 * PaymentRepository built from the application. The four public flows are read-only views of the
 * repository's StateFlows, so all state lives in the repository and this view model adds none of
 * its own.
 */
package com.cyrivia.vpn.activity.payment

import android.app.Activity
import androidx.lifecycle.AndroidViewModel
import com.android.billingclient.api.ProductDetails
import com.cyrivia.vpn.Application
import com.cyrivia.vpn.activity.login.data.LoginResult
import com.cyrivia.vpn.activity.payment.data.GooglePaymentInfo
import com.cyrivia.vpn.activity.payment.data.PaymentResult
import kotlinx.coroutines.flow.StateFlow

class PaymentViewModel(application: Application) : AndroidViewModel(application) {
    private val paymentRepository: PaymentRepository = PaymentRepository(application)

    private val _productDetails: StateFlow<List<ProductDetails>> = paymentRepository.productDetails
    val productDetails: StateFlow<List<ProductDetails>>
        get() = _productDetails
    private val _paymentResult: StateFlow<PaymentResult?> = paymentRepository.paymentResult
    val paymentResult: StateFlow<PaymentResult?>
        get() = _paymentResult

    private val _googlePaymentInfo: StateFlow<GooglePaymentInfo?> = paymentRepository.googlePaymentInfo
    val googlePaymentInfo: StateFlow<GooglePaymentInfo?>
        get() = _googlePaymentInfo

    private val _loginResult: StateFlow<LoginResult?> = paymentRepository.loginResult
    val loginResult: StateFlow<LoginResult?>
        get() = _loginResult


    fun login() {
        paymentRepository.login()
    }

    fun payment(transactionId: String, price: String) {
        paymentRepository.payment(transactionId, price)
    }

    fun updatePaymentInfo(){
        paymentRepository.updatePaymentInfo()
    }

    /**
     * The Activity goes straight to the repository's purchase flow and is not kept by this view
     * model.
     */
    fun purchaseProduct(product: ProductDetails, activity : Activity) {
        paymentRepository.launchPurchaseFlow(product, activity)
    }

    fun updatePurchasePending(updateType : String,transactionID : String, price : String) {
        paymentRepository.updatePurchasePending(updateType, transactionID, price)
    }

    /**
     * The repository is created by this view model and lives only as long as it does, so its
     * disposables are released here when the owning scope finishes.
     */
    override fun onCleared() {
        super.onCleared()
        paymentRepository.clearDisposable()
    }
}
