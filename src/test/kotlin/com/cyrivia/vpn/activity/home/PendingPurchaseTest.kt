package com.cyrivia.vpn.activity.home

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.utils.UserDefaults
import com.cyrivia.vpn.Subscribers
import com.cyrivia.vpn.TestSupport
import com.cyrivia.vpn.TestSupport.app
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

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
        // what the payment screen stores for a purchase the payment URL has not taken
        val prefs = UserDefaults(app)
        prefs.isPurchasePending = true
        prefs.transactionId = "c3R1Yi1wZW5kaW5nLXB1cmNoYXNl"
        prefs.price = JSONObject().put("productId", "one_week").put("orderId", "GPA.STUB-pending").toString()
        prefs.transactionType = "3"
        prefs.save()
        host = TestSupport.VpnHost()
        Subscribers.launchHome(compose).use {
            Subscribers.waitForLoading(compose)
            assertFalse(prefs.isPurchasePending)
            assertEquals("", prefs.transactionId)
            assertEquals("", prefs.price)
            assertEquals("2", prefs.userType)
            val validity = LocalDate.now().plusDays(7).format(DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.US))
            assertEquals(validity, prefs.validity)

            compose.onNode(hasText("Menu", substring = true) and hasClickAction()).performClick()
            compose.onNodeWithText("Will Expire: " + validity.replace("-", " ")).assertExists()
        }
    }
}
