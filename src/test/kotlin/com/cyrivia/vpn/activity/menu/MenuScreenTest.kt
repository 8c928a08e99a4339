/*
 * Drives the Home screen's menu under Robolectric. Each test starts the test servers, stores a
 * subscriber through Subscribers, launches Home, opens the menu and then checks the text it shows
 * or the Intent each item fires. TestSupport.nextStartedActivity hands back the Intents the app
 * asked to start, so each menu tap can be matched to its target screen and extras. A VpnHost is
 * kept in a field so tearDown can destroy it, and Subscribers.reset runs after every test.
 */
package com.cyrivia.vpn.activity.menu

import android.content.Intent
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.utils.UserDefaults
import com.cyrivia.vpn.Application
import com.cyrivia.vpn.Subscribers
import com.cyrivia.vpn.TestSupport
import com.cyrivia.vpn.TestSupport.app
import com.cyrivia.vpn.activity.about_us.AboutUsActivity
import com.cyrivia.vpn.activity.login.LoginActivity
import com.cyrivia.vpn.activity.payment.PaymentActivity
import com.cyrivia.vpn.activity.protocol.SelectProtocolActivity
import com.cyrivia.vpn.activity.support.SupportActivity
import com.cyrivia.vpn.activity.tosView.TosViewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class MenuScreenTest {
    /**
     * createEmptyComposeRule launches no activity of its own. Each test launches Home through
     * Subscribers.launchHome, and the rule only finds and drives that screen's nodes.
     */
    @get:Rule
    val compose = createEmptyComposeRule()
    /**
     * This is null until a test creates a host. tearDown destroys it only when it is set, so the
     * VPN service host never outlives its test, even after a failed assertion.
     */
    private var host: TestSupport.VpnHost? = null

    @After
    fun tearDown() {
        host?.destroy()
        Subscribers.reset()
    }

    /**
     * Matching a substring together with a click action picks the clickable menu entry even if its
     * text holds more than "Menu". A node that shows the word but has no click action is not
     * matched.
     */
    private fun openMenu() = compose.onNode(hasText("Menu", substring = true) and hasClickAction()).performClick()

    /** The activity the app asked for after tapping the menu item [item]. */
    private fun opens(item: String): Intent? {
        // Each call taps one item, lets the navigation run, and then takes the next started
        // Intent. Calling it for several items in turn pairs each Intent with the item that was
        // tapped. A null result means the tap started nothing.
        compose.onNode(hasText(item) and hasClickAction()).performClick()
        compose.waitForIdle()
        return TestSupport.nextStartedActivity()
    }

    /** Job 11: the user and subscription line, each item's screen, and Sign Out. */
    @Test
    fun showsTheUserOpensEachItemAndSignsOut() {
        // The order matters. The servers start and the PAID user is stored before Home launches,
        // so Home reads a logged-in paid subscriber.
        Subscribers.startStandIns()
        Subscribers.logIn(Subscribers.PAID)
        // also stores the host in the field as well, so tearDown destroys it even if a later
        // assertion fails.
        val host = TestSupport.VpnHost().also { host = it }
        Subscribers.launchHome(compose).use { scenario ->
            Subscribers.connect(compose, scenario, host)
            openMenu()
            compose.onNodeWithText("paid@example.com").assertIsDisplayed()
            compose.onNodeWithText("Will Expire: 31 Dec 2099").assertIsDisplayed()

            assertEquals(PaymentActivity::class.java.name, opens("Upgrade")?.component?.className)
            assertEquals(SelectProtocolActivity::class.java.name, opens("Protocols")?.component?.className)
            assertEquals(AboutUsActivity::class.java.name, opens("About Us")?.component?.className)
            assertEquals(SupportActivity::class.java.name, opens("Support center")?.component?.className)
            val terms = opens("Terms and Privacy Policy")
            assertEquals(TosViewActivity::class.java.name, terms?.component?.className)
            // The terms screen is opened with an extra naming which content to show. Here that
            // extra must be "terms_privacy".
            assertEquals("terms_privacy", terms?.getStringExtra(TosViewActivity.EXTRA_TOS_CONTENT))

            val login = opens("Sign Out")
            assertEquals(LoginActivity::class.java.name, login?.component?.className)
            // Masking with FLAG_ACTIVITY_CLEAR_TOP checks that this flag is set, whatever other
            // flags the Intent carries.
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, login!!.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // Signing out finishes Home as well as starting Login.
            scenario.onActivity { assertTrue(it.isFinishing) }
            // Sign Out must also leave the service in state 6, clear the connect-attempt flag, and
            // empty the stored login, validity and remaining days.
            assertEquals(6, host.service.connectionState)
            assertFalse(Application.isConnectAttempted)
            val prefs = UserDefaults(app)
            assertFalse(prefs.isLoggedIn)
            assertEquals("", prefs.validity)
            assertEquals("", prefs.remainingDays)
        }
    }

    /**
     * The subscription line: type "3" is not subscribed (whatever its dates), type "2" or "1" with
     * status "3" is expired; the "HR4624-" prefix of a stored user name is not shown.
     */
    @Test
    fun subscriptionLineFollowsUserTypeAndStatus() {
        // One Home instance serves all four users. Each user is stored again while Home stays up,
        // so each time it opens, the menu must read the user stored at that moment.
        Subscribers.startStandIns()
        host = TestSupport.VpnHost()
        Subscribers.logIn(Subscribers.FREE)
        Subscribers.launchHome(compose).use {
            // Each triple holds the user to store, the name the menu must show for that user, and
            // the subscription line expected.
            for ((user, shown, line) in listOf(
                Triple(Subscribers.FREE, "demo@example.com", "Not Subscribed Yet"),
                Triple(Subscribers.EXPIRED, "expired@example.com", "Subscription Expired"),
                Triple(Subscribers.RESELLER, "reseller@example.com", "Subscription Expired"),
                Triple(Subscribers.PHONE, "971501234567", "Not Subscribed Yet"),
            )) {
                Subscribers.logIn(user)
                openMenu()
                compose.onNodeWithText(shown).assertIsDisplayed()
                compose.onNodeWithText(line).assertIsDisplayed()
            }
        }
    }
}
