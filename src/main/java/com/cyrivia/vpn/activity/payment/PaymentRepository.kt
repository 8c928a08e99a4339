/*
 * Connects to Google Play Billing as soon as the repository is built, loads five subscription
 * products sorted by price, runs the purchase flow, and reports outcomes through StateFlows for
 * collectors. Data moves from startBillingClient to queryAvailableProducts, which fills
 * productDetails. launchPurchaseFlow leads Play to call purchasesUpdatedListener, and
 * handlePurchase acknowledges the purchase and publishes its signature and JSON in
 * googlePaymentInfo. payment and login send server requests whose parsed replies land in
 * paymentResult and loginResult, and login also writes account data to UserDefaults. Each entry
 * point first resets its flow to null, so a fresh value is never confused with the previous one.
 */
package com.cyrivia.vpn.activity.payment

import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.Log
import app.utils.UserDefaults
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.queryProductDetails
import com.cyrivia.vpn.Application
import com.cyrivia.vpn.activity.login.data.LoginResult
import com.cyrivia.vpn.activity.payment.data.GooglePaymentInfo
import com.cyrivia.vpn.activity.payment.data.PaymentResult
import com.cyrivia.vpn.requestHandler.ApiUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class PaymentRepository(private val application: Application) {
    /**
     * Null until startBillingClient runs, and replaced by a new instance on every reconnect. Every
     * use goes through ?., so a call made while it is null silently does nothing.
     */
    private var billingClient: BillingClient? = null
    /**
     * Empty until a product query succeeds. A failed query leaves it empty, and a successful one
     * replaces it with the list sorted by first-phase price.
     */
    private val _productDetails =
        MutableStateFlow<List<ProductDetails>>(emptyList())
    val productDetails = _productDetails.asStateFlow()

    /**
     * Null means no payment request has finished since the last reset in payment().
     */
    private val _paymentResult = MutableStateFlow<PaymentResult?>(null)
    val paymentResult = _paymentResult.asStateFlow()

    private val _loginResult = MutableStateFlow<LoginResult?>(null)
    val loginResult = _loginResult.asStateFlow()

    /**
     * Null means no purchase outcome yet. false with empty strings means cancelled, failed or not
     * purchasable. true carries the signature and original JSON of an acknowledged purchase.
     */
    private val _googlePaymentInfo = MutableStateFlow<GooglePaymentInfo?>(null)
    val googlePaymentInfo = _googlePaymentInfo.asStateFlow()

    val userDefaults = UserDefaults(application.applicationContext)
    private val disposables: CompositeDisposable = CompositeDisposable()
    /**
     * Any non-OK code, or OK with a null list, publishes the failure value. With several purchases
     * each one is acknowledged separately, and whichever acknowledgement finishes last sets the
     * flow.
     */
    private val purchasesUpdatedListener = PurchasesUpdatedListener { billingResult, purchases ->
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (purchase in purchases) {
                Log.d("BillingManager", "Purchase successful: ${purchase.products}")
                handlePurchase(purchase)
            }
        } else {
            _googlePaymentInfo.value = GooglePaymentInfo(false, "", "");
            Log.w("BillingManager", "Purchase failed or cancelled: ${billingResult.debugMessage}")
        }
    }

    /**
     * Property initializers run before init, so the listener and userDefaults already exist when
     * the client is built.
     */
    init {
        startBillingClient(application) // Auto-start billing
    }

    /**
     * Only a PURCHASED purchase that is not yet acknowledged is acknowledged. A pending or already
     * acknowledged purchase publishes failure. Acknowledgement is asynchronous and success is
     * published only from its callback. A non-OK acknowledgement leaves the flow at whatever value
     * it held, which is null after launchPurchaseFlow.
     */
    private fun handlePurchase(purchase: Purchase) {
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged) {
            val acknowledgeParams =
                AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken).build()
            billingClient?.acknowledgePurchase(acknowledgeParams) { billingResult ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    Log.d("BillingManager", "Purchase acknowledged successfully!")
                    _googlePaymentInfo.value =
                        GooglePaymentInfo(
                            true,
                            purchase.signature,
                            purchase.originalJson
                        )
                }
            }
        } else {
            _googlePaymentInfo.value = GooglePaymentInfo(false, "", "")
        }
    }

    /**
     * Builds a fresh client on every call and attaches purchasesUpdatedListener, so purchase
     * updates always reach the current instance.
     */
    private fun startBillingClient(context: Context) {
        billingClient = BillingClient.newBuilder(context)
            .enablePendingPurchases(
                PendingPurchasesParams.newBuilder()
                    .enableOneTimeProducts()
                    .build()
            )
            .setListener(purchasesUpdatedListener)
            .build()

        // The connection is asynchronous. Products are queried only after setup reports OK, and a
        // non-OK setup leaves productDetails empty with no retry from this callback.
        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    queryAvailableProducts()
                }
            }

            // Reconnecting rebuilds the whole client through startBillingClient, which replaces
            // the field and starts a new connection and product query.
            override fun onBillingServiceDisconnected() {
                startBillingClient(context) // Reconnect
            }
        })
    }

    private fun queryAvailableProducts() {
        // All five IDs are queried as SUBS, so each must exist as a subscription for it to appear
        // in the result.
        val productIds = listOf("one_week", "one_month", "three_months", "six_months", "one_year")
        val productList = productIds.map { productId: String? ->
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId!!)
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        }

        val queryProductDetailsParams =
            QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build()

        // queryProductDetails is a suspending extension, so it runs in a new IO coroutine.
        // StateFlow accepts value updates from any thread.
        CoroutineScope(Dispatchers.IO).launch {
            val queryProductDetailsResult = billingClient?.queryProductDetails(queryProductDetailsParams)

            queryProductDetailsResult?.let { result ->
                result.billingResult?.let { billingResult ->
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        // Sorts by the first pricing phase of the first offer, the same offer
                        // launchPurchaseFlow buys. For example, prices of 9990000 and 4990000
                        // micros and one product without offers come out as 4990000, 9990000 and
                        // then the offer-less product, which sorts last because of MAX_VALUE. A
                        // null list becomes empty.
                        val sortedList = result.productDetailsList?.sortedBy { productDetails ->
                            // Safely extract price
                            val offerDetails = productDetails.subscriptionOfferDetails?.firstOrNull()
                            val pricingPhases = offerDetails?.pricingPhases?.pricingPhaseList
                            val priceAmount = pricingPhases?.firstOrNull()?.priceAmountMicros
                                ?: Long.Companion.MAX_VALUE  // Default to max if missing

                            priceAmount
                        } ?: emptyList()

                        _productDetails.value = sortedList
                    }
                }
            }
        }
    }

    fun launchPurchaseFlow(productDetails: ProductDetails, activity: Activity) {
        // Cleared first so collectors see only the outcome of this flow.
        _googlePaymentInfo.value = null;

        // Uses the first offer's token, so which offer is bought depends on the order Play returns
        // offers in. Without a token the method logs and returns, no flow starts, and
        // googlePaymentInfo stays null.
        val offerToken = productDetails.subscriptionOfferDetails?.firstOrNull()?.offerToken
        if (offerToken == null) {
            Log.e("Billing", "Missing offerToken for ${productDetails.productId}")
            return
        }

        val productDetailsParamsList = listOf(
            BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .setOfferToken(offerToken)
                .build()
        )
        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .build()
        // The BillingResult returned here is ignored. The outcome arrives later through
        // purchasesUpdatedListener.
        billingClient?.launchBillingFlow(activity, billingFlowParams)
    }

    /**
     * Posts a completed transaction to the payment URL stored in userDefaults. A missing URL
     * becomes an empty string. The type "3" matches what updatePurchasePending stores.
     */
    fun payment(transactionID: String, price: String) {

        var paymentURL: String = userDefaults.paymentURL.orEmpty()
        var username: String = userDefaults.userName
        val transactionType = "3"
        val bankCardInfo = ""

        _googlePaymentInfo.value = null;
        _paymentResult.value = null;

        // firstOrError takes the first emission, and a stream that ends empty goes to the error
        // handler. map runs on the main thread because of observeOn. An empty body becomes code
        // "0". A body missing response_code or message makes getString throw JSONException, whose
        // message goes into the error result.
        val disposable = ApiUtils.getAPIService().payment(
            paymentURL,
            username,
            transactionID,
            price,
            transactionType,
            bankCardInfo
        )
            .firstOrError()
            .subscribeOn(Schedulers.io()) // Run on background thread
            .observeOn(AndroidSchedulers.mainThread()) // Observe on UI thread
            .map { response: String? ->
                if (response!!.isNotEmpty()) {

                    val json = JSONObject(response)
                    val responseCode = json.getString("response_code")
                    val responseMessage = json.getString("message")
                    PaymentResult(responseCode, responseMessage)
                } else {
                    PaymentResult("0", "Payment Failed")
                }

            }
            .subscribe({ result ->
                // Update StateFlow with success
                _paymentResult.value = result
            }, { e ->
                // Update StateFlow with error (Make sure to provide default values if needed)
                _paymentResult.value =
                    PaymentResult("0", e.message ?: "Error occurred")
            })

        // Tracked so clearDisposable can cancel the request. A cancelled request leaves
        // paymentResult at null.
        disposables.add(disposable)
    }

    fun login() {
        val username = userDefaults.userName
        val password = userDefaults.password
        _loginResult.value = null;
        // Get the uniqueKey from userDefaults, if it exists, or generate a new one
        var uniqueKey = userDefaults.udid
        // Once generated, the ID is saved, so later logins send the same value.
        if (uniqueKey == null || uniqueKey.isEmpty()) {
            uniqueKey = Application.getInstance().uniqueDeviceId()
            userDefaults.udid = uniqueKey
            userDefaults.save()
        }

        val apiVer = "624"
        val source = "4"

        // Arguments are positional, so their order must match the API service's login signature.
        // The endpoint is configURL, not the payment URL.
        val disposable = ApiUtils.getAPIService()
            .login(
                userDefaults.configURL,
                username,
                password,
                uniqueKey,
                apiVer,
                source,
                Application.getInstance().getDeviceCountryCode(application.applicationContext),
                Application.getInstance().getVersion().orEmpty(),
                Build.MANUFACTURER,
                Build.MODEL,
                "Android",
                Build.VERSION.RELEASE,
                Build.CPU_ABI,
                Application.getInstance().getRootedState(),
                "1",
                "1",
                Application.getInstance().customAppID,
                userDefaults.oneSignalID,
                "1"
            )
            .firstOrError()
            .subscribeOn(Schedulers.io()) // Run on background thread
            .observeOn(AndroidSchedulers.mainThread()) // Observe on UI thread
            .map { response: String? ->
                if (response!!.isNotEmpty()) {

                    val json = JSONObject(response)
                    val responseCode = json.getString("response_code")
                    val responseMessage = json.getString("message")
                    val isRequiredEmailVerified =
                        json.optBoolean("is_required_email_verified", false)

                    // On code "1", expire_in_days, ip_bundle, validity_date, user_type and
                    // user_status are required. getString or getJSONArray throw if any is missing,
                    // and the error handler then reports code "0".
                    if (responseCode == "1") {
                        val expireInDays = json.getString("expire_in_days")
                        val ipBundleArray = json.getJSONArray("ip_bundle")
                        val validity = json.getString("validity_date")
                        val userType = json.getString("user_type")
                        val userStatus = json.getString("user_status")

                        var bannerData = ""

                        // Only a JSON object is kept. If the field is absent or not an object,
                        // bannerData stays "".
                        if (json.has("banner_data")) {
                            val bannerDataObj = json.optJSONObject("banner_data")
                            if (bannerDataObj != null && bannerDataObj.toString().isNotEmpty()) {
                                bannerData = bannerDataObj.toString()
                            }
                        }

                        // Account data is saved only when the server returns at least one IP
                        // bundle entry. With an empty bundle the result still carries code "1",
                        // but nothing is stored.
                        if (ipBundleArray.length() > 0) {
                            userDefaults.userName = username
                            userDefaults.password = password
                            userDefaults.validity = validity
                            userDefaults.remainingDays = expireInDays
                            userDefaults.isLoggedIn = true
                            userDefaults.setShouldAutoLogout(false)
                            userDefaults.serverList = ipBundleArray.toString()
                            userDefaults.userType = userType
                            userDefaults.userStatus = userStatus
                            userDefaults.bannerData = bannerData
                            userDefaults.save()

                            userDefaults.oneSignalID.length
                        }
                    } else {
                        // Handle failure
                        if (responseMessage.isNotEmpty() && responseMessage.contains("cannot use")) {
                            // Update the user defaults this case
                            userDefaults.duServerList = ""
                            userDefaults.etisalatServerList = ""
                            userDefaults.isLoggedIn = false
                            userDefaults.save()
                        }
                    }

                    // is_required_email_verified defaults to false when absent, for success and
                    // failure replies alike.
                    LoginResult(responseCode, responseMessage, isRequiredEmailVerified)

                } else {
                    LoginResult("0", "Login Failed", false)
                }

            }
            .subscribe({ result ->
                // Update StateFlow with success
                _loginResult.value = result
            }, { e ->
                // Update StateFlow with error (Make sure to provide default values if needed)
                _loginResult.value = LoginResult("0", e.message ?: "Login failed", false)
            })

        disposables.add(disposable)
    }

    fun clearDisposable() {
        // clear cancels in-flight requests but leaves the container usable, so payment and login
        // can still be called afterwards. Cancelled requests leave their flows at null.
        disposables.clear(); // Clear subscriptions to prevent memory leaks
    }

    fun updatePaymentInfo() {
        // Resets the purchase outcome so the same value is not handled twice by a collector.
        _googlePaymentInfo.value = null;
    }

    /**
     * Only the exact string "set" records a pending purchase. Any other value clears all four
     * fields to false or empty strings, and both branches persist with save().
     */
    fun updatePurchasePending(updateType: String, transactionID: String, price: String) {
        if (updateType == "set") {
            userDefaults.isPurchasePending = true;
            userDefaults.transactionId = transactionID;
            userDefaults.price = price;
            userDefaults.transactionType = "3";
            userDefaults.save();
        } else {
            userDefaults.isPurchasePending = false;
            userDefaults.transactionId = "";
            userDefaults.price = "";
            userDefaults.transactionType = "";
            userDefaults.save();
        }
    }
}
