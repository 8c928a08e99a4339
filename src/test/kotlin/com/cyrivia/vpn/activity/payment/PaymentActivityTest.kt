/*
 * Exercises the payment screen against the backend stub and the billing stub. launchPayment opens
 * PaymentActivity and returns once the product list has loaded. Each test then taps a product and
 * waits for the toast that reports the outcome. BillingStubSwitch.approvePurchases decides whether
 * a purchase completes. The UserDefaults fields read afterwards show whether the purchase was
 * applied to the account or kept as pending.
 */
package com.cyrivia.vpn.activity.payment

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import app.utils.UserDefaults
import backend.BackendStub
import com.android.billingclient.api.BillingStubSwitch
import com.cyrivia.vpn.Subscribers
import com.cyrivia.vpn.TestSupport
import com.cyrivia.vpn.TestSupport.app
import com.cyrivia.vpn.activity.home.HomeHostActivity
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class PaymentActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @After
    fun tearDown() = Subscribers.reset()

    /**
     * "1 Week" appearing means the products have arrived, so a test can click any product once
     * this returns.
     */
    private fun launchPayment(): ActivityScenario<PaymentActivity> {
        val scenario = ActivityScenario.launch(PaymentActivity::class.java)
        Subscribers.waitUntil(compose, "the products") { Subscribers.shows(compose, "1 Week") }
        return scenario
    }

    /**
     * Polls the latest toast instead of asserting once, because the purchase outcome arrives
     * asynchronously. The description given to waitUntil names the toast being waited for.
     */
    private fun waitForToast(text: String) =
        Subscribers.waitUntil(compose, "the toast \"$text\"") { ShadowToast.getTextOfLatestToast() == text }

    /** Job 12: products cheapest first; the stand-in answers unpaid unless a test makes it pay. */
    @Test
    fun listsProductsCheapestFirstAndPaysOnlyWhenTheTestSwitchSays() {
        Subscribers.startStandIns()
        Subscribers.logIn(Subscribers.FREE)
        launchPayment().use {
            // Pairs of product name and price, in the top-to-bottom order they must appear in.
            val products = listOf("1 Week" to "$1.99", "1 Month" to "$4.99", "3 Months" to "$12.99", "6 Months" to "$23.99", "1 Year" to "$39.99")
            products.forEach { (name, price) -> compose.onNode(hasText(name) and hasText(price)).assertIsDisplayed() }
            // Reads each product's vertical position in the root. The list equals its sorted copy
            // only when the products run top to bottom in this price order.
            val tops = products.map { compose.onNodeWithText(it.first).fetchSemanticsNode().positionInRoot.y }
            assertEquals(tops.sorted(), tops)

            compose.onNodeWithText("1 Week").performClick()
            // While approvePurchases is still false, the tap ends as a cancel. Nothing is left
            // pending and no screen is started.
            waitForToast("Google payment canceled")
            assertFalse(UserDefaults(app).isPurchasePending)
            assertNull(TestSupport.nextStartedActivity())

            // From here on purchases complete, so the next tap goes through the payment call and
            // returns to Home.
            BillingStubSwitch.approvePurchases = true
            compose.onNodeWithText("1 Month").performClick()
            waitForToast("Payment Successful")
            assertEquals(HomeHostActivity::class.java.name, TestSupport.nextStartedActivity()?.component?.className)
            val prefs = UserDefaults(app)
            assertEquals("2", prefs.userType)
            assertEquals("1", prefs.userStatus)
            // The expected validity is today plus 30 days, formatted dd-MMM-yyyy with US month
            // abbreviations, so the check does not depend on the default locale.
            assertEquals(LocalDate.now().plusDays(30).format(DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.US)), prefs.validity)
            assertFalse(prefs.isPurchasePending)
            // A completed purchase leaves no stored transaction id.
            assertEquals("", prefs.transactionId)
        }
    }

    /**
     * A purchase whose payment call fails stays stored as pending ("Please login again"), and a
     * Home that can't send it either keeps it, without logging in again.
     */
    @Test
    fun failedPaymentCallKeepsThePurchasePending() {
        Subscribers.startStandIns()
        Subscribers.logIn(Subscribers.FREE)
        BillingStubSwitch.approvePurchases = true
        launchPayment().use {
            // The backend is stopped after the products have loaded and billing is already
            // approved, so only the payment call fails.
            BackendStub.stop()
            compose.onNodeWithText("3 Months").performClick()
            waitForToast("Please login again")
        }
        // These checks run after the scenario has closed, so they read what was saved, not what
        // the screen held.
        val prefs = UserDefaults(app)
        assertTrue(prefs.isPurchasePending)
        assertEquals("3", prefs.transactionType)
        // The stored price is a JSON object. Its productId must name the three-month product that
        // was tapped.
        assertEquals("three_months", JSONObject(prefs.price).getString("productId"))
        val transaction = prefs.transactionId
        assertTrue(transaction.isNotEmpty())

        // Home needs a VpnHost. The finally block destroys it even if the launch or the wait
        // fails.
        val host = TestSupport.VpnHost()
        try {
            // The backend is still stopped here, so Home cannot send the pending purchase.
            Subscribers.launchHome(compose).use { Subscribers.waitForLoading(compose) }
        } finally {
            host.destroy()
        }
        // The same transaction id and an unchanged user type "3" show that Home kept the purchase
        // and did not apply it.
        assertTrue(prefs.isPurchasePending)
        assertEquals(transaction, prefs.transactionId)
        assertEquals("3", prefs.userType)
    }
}
