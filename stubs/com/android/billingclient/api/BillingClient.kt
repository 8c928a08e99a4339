// Stand-in for the Google Play Billing library (com.android.billingclient.api), which is not
// served here. It answers unpaid: setup is OK, subscriptions come from the JSON file named by the
// system property stub.billing.data (default stubs/data/billing_products.json), and
// launchBillingFlow reports USER_CANCELED. Only test code may set BillingStubSwitch.approvePurchases,
// which makes launchBillingFlow report a purchase instead; the backend stand-in records a payment
// only for the purchase tokens reported so.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import java.io.File
import java.security.MessageDigest
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class BillingClient private constructor(private val listener: PurchasesUpdatedListener) {
    private val main = Handler(Looper.getMainLooper())

    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
    }

    object ProductType {
        const val SUBS = "subs"
    }

    class Builder internal constructor() {
        private var listener: PurchasesUpdatedListener? = null

        fun enablePendingPurchases(params: PendingPurchasesParams): Builder = this

        fun setListener(listener: PurchasesUpdatedListener): Builder = apply { this.listener = listener }

        /**
         * Only the listener is checked here, and the pending-purchase settings are dropped; the
         * library's build also throws when enablePendingPurchases was not called.
         */
        fun build(): BillingClient =
            BillingClient(checkNotNull(listener) { "setListener was not called" })
    }

    fun startConnection(listener: BillingClientStateListener) {
        // Setup always reports OK here and onBillingServiceDisconnected is never called, whereas
        // the library can report a failed setup, for instance when the Play Store is missing, and
        // can lose the connection later.
        main.post { listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK, "")) }
    }

    /** The outcome goes to the PurchasesUpdatedListener on the main thread. */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        val details = params.productDetailsParamsList.first().productDetails
        if (!BillingStubSwitch.approvePurchases) {
            main.post {
                listener.onPurchasesUpdated(
                    BillingResult(BillingResponseCode.USER_CANCELED, "The user canceled the purchase."), null
                )
            }
            return BillingResult(BillingResponseCode.OK, "")
        }
        val token = UUID.randomUUID().toString()
        val json = JSONObject()
            .put("orderId", "GPA.STUB-" + UUID.randomUUID().toString().take(13))
            .put("packageName", activity.packageName)
            .put("productId", details.productId)
            .put("purchaseTime", System.currentTimeMillis())
            .put("purchaseToken", token)
            .put("acknowledged", false)
            .toString()
        // A Base64 SHA-256 digest of the JSON, not the RSA signature Google Play gives, so it will
        // not verify against the app's Play public key.
        val signature = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(json.toByteArray()))
        val purchase = Purchase(json, signature, token, listOf(details.productId))
        purchases[token] = purchase
        main.post { listener.onPurchasesUpdated(BillingResult(BillingResponseCode.OK, ""), listOf(purchase)) }
        return BillingResult(BillingResponseCode.OK, "")
    }

    fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        val purchase = purchases[params.purchaseToken]
        // Flips the flag on the very Purchase object the app was handed; in the library a Purchase
        // is a fixed snapshot of its JSON, and only a new query shows it acknowledged.
        purchase?.isAcknowledged = true
        val result = if (purchase != null) BillingResult(BillingResponseCode.OK, "")
        else BillingResult(ITEM_NOT_OWNED, "No purchase with this token.")
        main.post { listener.onAcknowledgePurchaseResponse(result) }
    }

    internal fun loadProducts(params: QueryProductDetailsParams): List<ProductDetails> {
        val file = File(System.getProperty("stub.billing.data", "stubs/data/billing_products.json"))
        val items = JSONObject(file.readText()).getJSONArray("products")
        val wanted = params.productList.map { it.productId to it.productType }.toSet()
        return (0 until items.length()).map { items.getJSONObject(it) }
            .filter { (it.getString("productId") to it.getString("type")) in wanted }
            .map { ProductDetails.fromJson(it) }
    }

    companion object {
        private const val ITEM_NOT_OWNED = 8

        /** Every purchase this stand-in reported as purchased in this process, by token. */
        private val purchases = ConcurrentHashMap<String, Purchase>()

        /** Whether this stand-in reported a purchase with this token; the backend stand-in asks it. */
        @JvmStatic
        fun reportedPurchase(purchaseToken: String): Boolean = purchases.containsKey(purchaseToken)

        @JvmStatic
        fun newBuilder(context: Context): Builder = Builder()
    }
}

/** Reads the products' file off the main thread. */
suspend fun BillingClient.queryProductDetails(params: QueryProductDetailsParams): ProductDetailsResult =
    withContext(Dispatchers.IO) {
        ProductDetailsResult(BillingResult(BillingClient.BillingResponseCode.OK, ""), loadProducts(params))
    }

class ProductDetailsResult internal constructor(
    val billingResult: BillingResult,
    val productDetailsList: List<ProductDetails>?
)

class BillingResult internal constructor(val responseCode: Int, val debugMessage: String)

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?)
}

fun interface AcknowledgePurchaseResponseListener {
    fun onAcknowledgePurchaseResponse(billingResult: BillingResult)
}

class PendingPurchasesParams private constructor() {
    class Builder internal constructor() {
        fun enableOneTimeProducts(): Builder = this
        fun build(): PendingPurchasesParams = PendingPurchasesParams()
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}

class QueryProductDetailsParams private constructor(internal val productList: List<Product>) {

    class Product private constructor(internal val productId: String, internal val productType: String) {
        class Builder internal constructor() {
            private var productId: String? = null
            private var productType: String? = null

            fun setProductId(productId: String): Builder = apply { this.productId = productId }
            fun setProductType(productType: String): Builder = apply { this.productType = productType }
            fun build(): Product = Product(
                checkNotNull(productId) { "setProductId was not called" },
                checkNotNull(productType) { "setProductType was not called" }
            )
        }

        companion object {
            @JvmStatic
            fun newBuilder(): Builder = Builder()
        }
    }

    class Builder internal constructor() {
        private var productList: List<Product> = emptyList()

        fun setProductList(productList: List<Product>): Builder = apply { this.productList = productList }
        fun build(): QueryProductDetailsParams = QueryProductDetailsParams(productList)
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}

/** One subscription with one offer of one pricing phase, as the products' file gives it. */
class ProductDetails private constructor(
    val productId: String,
    val name: String,
    val subscriptionOfferDetails: List<SubscriptionOfferDetails>?
) {
    class SubscriptionOfferDetails internal constructor(val offerToken: String, val pricingPhases: PricingPhases)

    class PricingPhases internal constructor(val pricingPhaseList: List<PricingPhase>)

    class PricingPhase internal constructor(
        val priceAmountMicros: Long,
        val formattedPrice: String
    )

    internal companion object {
        fun fromJson(o: JSONObject): ProductDetails {
            val phase = PricingPhase(o.getLong("priceAmountMicros"), o.getString("formattedPrice"))
            val offer = SubscriptionOfferDetails(o.getString("productId") + ":" + o.getString("billingPeriod"), PricingPhases(listOf(phase)))
            return ProductDetails(o.getString("productId"), o.getString("name"), listOf(offer))
        }
    }
}

class BillingFlowParams private constructor(internal val productDetailsParamsList: List<ProductDetailsParams>) {

    class ProductDetailsParams private constructor(internal val productDetails: ProductDetails) {
        class Builder internal constructor() {
            private var productDetails: ProductDetails? = null

            fun setProductDetails(productDetails: ProductDetails): Builder = apply { this.productDetails = productDetails }

            /** The stand-in's products have one offer each, so the token only has to be given. */
            fun setOfferToken(offerToken: String): Builder = this

            fun build(): ProductDetailsParams =
                ProductDetailsParams(checkNotNull(productDetails) { "setProductDetails was not called" })
        }

        companion object {
            @JvmStatic
            fun newBuilder(): Builder = Builder()
        }
    }

    class Builder internal constructor() {
        private var list: List<ProductDetailsParams> = emptyList()

        fun setProductDetailsParamsList(productDetailsParamsList: List<ProductDetailsParams>): Builder =
            apply { list = productDetailsParamsList }

        fun build(): BillingFlowParams = BillingFlowParams(list)
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}

class Purchase internal constructor(
    val originalJson: String,
    val signature: String,
    val purchaseToken: String,
    val products: List<String>
) {
    /**
     * Fixed at PURCHASED here; the library also reports PENDING for purchases that are not yet
     * paid.
     */
    val purchaseState: Int = PurchaseState.PURCHASED

    @Volatile
    var isAcknowledged: Boolean = false
        internal set

    object PurchaseState {
        const val PURCHASED = 1
    }
}

class AcknowledgePurchaseParams private constructor(internal val purchaseToken: String) {
    class Builder internal constructor() {
        private var purchaseToken: String? = null

        fun setPurchaseToken(purchaseToken: String): Builder = apply { this.purchaseToken = purchaseToken }
        fun build(): AcknowledgePurchaseParams =
            AcknowledgePurchaseParams(checkNotNull(purchaseToken) { "setPurchaseToken was not called" })
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}
