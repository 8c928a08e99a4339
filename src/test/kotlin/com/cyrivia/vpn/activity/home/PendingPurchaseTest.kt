package com.cyrivia.vpn.activity.home

import androidx.compose.ui.test.hasClickAction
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
import com.cyrivia.vpn.activity.payment.PaymentActivity
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PendingPurchaseTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private var host: TestSupport.VpnHost? = null

    @After
    fun tearDown() {
        host?.destroy()
        Subscribers.reset()
    }

    /** Job 13: Home sends the stored purchase to the payment URL, then login refreshes the session. */
    @Test
    fun homeSendsThePendingPurchaseThenLogsInAgain() {
        Subscribers.startStandIns()
        Subscribers.logIn(Subscribers.FREE)
        // a purchase the store approves while the payment URL can't be reached stays pending
        BillingStubSwitch.approvePurchases = true
        ActivityScenario.launch(PaymentActivity::class.java).use {
            Subscribers.waitUntil(compose, "the products") { Subscribers.shows(compose, "1 Week") }
            // Stopped only after the products are shown, so only the report of the purchase fails.
            BackendStub.stop()
            compose.onNodeWithText("1 Week").performClick()
            // That toast is the sign the payment screen gave up on the report and stored the
            // purchase as pending.
            Subscribers.waitUntil(compose, "the purchase to be stored as pending") { ShadowToast.getTextOfLatestToast() == "Please login again" }
        }
        val prefs = UserDefaults(app)
        assertTrue(prefs.isPurchasePending)
        BackendStub.start()
        // Home needs the VPN service host; tearDown destroys it.
        host = TestSupport.VpnHost()
        Subscribers.launchHome(compose).use {
            Subscribers.waitForLoading(compose)
            assertFalse(prefs.isPurchasePending)
            // The stored transaction and price are cleared once the purchase has been sent.
            assertEquals("", prefs.transactionId)
            assertEquals("", prefs.price)
            assertEquals("2", prefs.userType)
            // Seven days from today in the stored format: two-digit day, short English month name
            // and four-digit year joined by hyphens.
            val validity = LocalDate.now().plusDays(7).format(DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.US))
            assertEquals(validity, prefs.validity)

            compose.onNode(hasText("Menu", substring = true) and hasClickAction()).performClick()
            // The menu shows the same date with spaces in place of the hyphens.
            compose.onNodeWithText("Will Expire: " + validity.replace("-", " ")).assertExists()
        }
    }
}
