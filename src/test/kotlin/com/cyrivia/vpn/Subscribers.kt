package com.cyrivia.vpn

import android.app.Activity
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import app.utils.UserDefaults
import com.android.billingclient.api.BillingStubSwitch
import com.cyrivia.vpn.TestSupport.app
import com.cyrivia.vpn.activity.home.HomeHostActivity
import com.cyrivia.vpn.activity.login.LoginRepository
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity

/**
 * Steps the tests of Home, the server list, the menu and payment share: the stand-ins with a data
 * file that adds subscribers to the free seed users, a stored session, Home launched, a connect.
 */
object Subscribers {
    const val FREE = "HR4624-demo@example.com"
    const val PAID = "HR4624-paid@example.com"          // type "2", valid until 31-Dec-2099
    const val EXPIRED = "HR4624-expired@example.com"    // type "2", ended 31-Jan-2020
    const val RESELLER = "HR4624-reseller@example.com"  // type "1", ended 31-Jan-2020
    const val PHONE = "971501234567"                    // type "3" whose dates ended 31-Jan-2020
    val passwords = mapOf(
        FREE to "demo1234", PAID to "paid1234", EXPIRED to "expired1234", RESELLER to "reseller1234", PHONE to "phone1234"
    )

    /** Starts the stand-ins on src/test/resources/backend-subscribers.json. */
    fun startStandIns() {
        val data = File(javaClass.getResource("/backend-subscribers.json")!!.toURI())
        System.setProperty("stub.backend.data", data.path)
        TestSupport.startStandIns()
    }

    /** For @After: the stand-ins' own data again, the billing stand-in unpaid again. */
    fun reset() {
        System.clearProperty("stub.backend.data")
        BillingStubSwitch.approvePurchases = false
    }

    /** Logs [user] in through the app's login, once the config document is stored. */
    fun logIn(user: String) {
        TestSupport.waitUntil("the config document to be stored") { UserDefaults(app).configURL.isNotEmpty() }
        val result = LoginRepository(app).login(user, passwords.getValue(user)).blockingGet()
        assertEquals(result.message, "1", result.responseCode)
    }

    /** Launches Home and drops the connector's bind from the started services the host saw. */
    fun launchHome(compose: ComposeTestRule): ActivityScenario<HomeHostActivity> {
        val scenario = ActivityScenario.launch(HomeHostActivity::class.java)
        compose.waitForIdle()
        shadowOf(app).clearStartedServices()
        return scenario
    }

    /** TestSupport.waitUntil that also lets Compose run its effects at each step. */
    fun waitUntil(compose: ComposeTestRule, what: String, done: () -> Boolean) =
        TestSupport.waitUntil(what) { compose.waitForIdle(); done() }

    /** Waits until the app's loading animation is gone. */
    fun waitForLoading(compose: ComposeTestRule) = waitUntil(compose, "the loading animation to end") {
        compose.onAllNodesWithContentDescription("Loading Animation").fetchSemanticsNodes().isEmpty()
    }

    fun shows(compose: ComposeTestRule, text: String): Boolean =
        compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /** Waits for the VPN permission request that follows a Connect and answers it as the user. */
    fun answerVpnPermission(compose: ComposeTestRule, scenario: ActivityScenario<HomeHostActivity>, granted: Boolean) {
        var request: ShadowActivity.IntentForResult? = null
        waitUntil(compose, "the VPN permission request") {
            scenario.onActivity { request = shadowOf(it).nextStartedActivityForResult }
            request != null
        }
        assertNull(shadowOf(app).nextStartedService)
        val result = if (granted) Activity.RESULT_OK else Activity.RESULT_CANCELED
        scenario.onActivity { shadowOf(it).receiveResult(request!!.intent, result, null) }
    }

    /**
     * Taps Connect, grants the VPN permission, delivers the app's startService to the service and
     * waits for "Disconnect"; returns the service states seen, without repeats.
     */
    fun connect(compose: ComposeTestRule, scenario: ActivityScenario<HomeHostActivity>, host: TestSupport.VpnHost): List<Int> {
        val states = mutableListOf<Int>()
        host.service.addStateListener {
            val state = host.service.connectionState
            if (states.lastOrNull() != state) states += state
        }
        compose.onNodeWithText("Connect").performClick()
        answerVpnPermission(compose, scenario, granted = true)
        waitUntil(compose, "the app to start the VPN service") { host.deliverStarts() }
        waitUntil(compose, "the screen to show Disconnect") { shows(compose, "Disconnect") }
        return states
    }
}
