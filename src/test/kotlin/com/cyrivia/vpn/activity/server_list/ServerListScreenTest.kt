/*
 * Tests the server list that is opened from Home's "Server List" entry. It covers three things:
 * choosing a server as a paid user, how the list is filtered, grouped, sorted and searched, and
 * the refusals shown to users without an active subscription. Each test starts the servers,
 * creates a VpnHost kept in a field for tearDown, and launches Home. openServerList then stores
 * the user before opening the list, so the list is evaluated for that user. top and assertShown
 * compare on-screen order by vertical position and check which texts are present or absent.
 */
package com.cyrivia.vpn.activity.server_list

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import app.utils.UserDefaults
import com.cyrivia.vpn.Subscribers
import com.cyrivia.vpn.TestSupport
import com.cyrivia.vpn.TestSupport.app
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class ServerListScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    /**
     * Set by each test so tearDown can destroy it. It stays null if a test fails before creating
     * one.
     */
    private var host: TestSupport.VpnHost? = null

    @After
    fun tearDown() {
        host?.destroy()
        Subscribers.reset()
    }

    private fun openServerList(user: String) {
        Subscribers.logIn(user)
        // Index 0 takes the first of the nodes with this text. onNodeWithText would fail if more
        // than one node matched.
        compose.onAllNodesWithText("Server List")[0].performClick()
        compose.waitForIdle()
    }

    /** Job 10: the chosen server is stored, auto-connect set, and Home connects to it. */
    @Test
    fun choosingAServerStoresItAndHomeConnectsToIt() {
        Subscribers.startStandIns()
        val host = TestSupport.VpnHost().also { host = it }
        ShadowVpnService.setPrepareResult(null) // the VPN permission was granted before
        Subscribers.launchHome(compose).use {
            openServerList(Subscribers.PAID)
            // Countries start collapsed. Tapping Singapore reveals its servers, and tapping
            // "Singapore 1" chooses that server.
            compose.onNodeWithText("Singapore").performClick()
            compose.onNodeWithText("Singapore 1").performClick()
            // The choice is stored as host:port as soon as the server is tapped.
            assertEquals("127.0.0.4:18443", UserDefaults(app).server)

            // Polls host.deliverStarts until it returns true, meaning the start request has
            // reached the host.
            Subscribers.waitUntil(compose, "the app to start the VPN service") { host.deliverStarts() }
            Subscribers.waitUntil(compose, "the screen to show Disconnect") { Subscribers.shows(compose, "Disconnect") }
            // After connecting, the service reports state 5. The connected server is stored under
            // its own key, and isAutoConnect is false again once Home has connected.
            assertEquals(5, host.service.connectionState)
            assertEquals("127.0.0.4:18443", UserDefaults(app).anyConnectServer)
            assertFalse(UserDefaults(app).isAutoConnect)
            compose.onNodeWithText("Singapore").assertIsDisplayed()
            compose.onNodeWithText("Singapore 1").assertIsDisplayed()
        }
    }

    /**
     * Returns the vertical position in the root of the single node with this text. Sorting texts
     * by this value gives their on-screen order.
     */
    private fun top(text: String) = compose.onNodeWithText(text).fetchSemanticsNode().positionInRoot.y

    /**
     * assertDoesNotExist requires hidden entries to be absent from the node tree, not merely
     * scrolled out of view.
     */
    private fun assertShown(shown: List<String>, hidden: List<String>) {
        shown.forEach { compose.onNodeWithText(it).assertIsDisplayed() }
        hidden.forEach { compose.onNodeWithText(it).assertDoesNotExist() }
    }

    /**
     * Only type-2 servers for "all" or "android" (any case), grouped by country, countries sorted;
     * the search matches country or server names and regroups; closing it brings all back.
     */
    @Test
    fun listsAndroidServersByCountryAndFiltersBySearch() {
        TestSupport.startStandIns()
        host = TestSupport.VpnHost()
        Subscribers.launchHome(compose).use {
            openServerList(Subscribers.FREE)
            // Only these three countries may appear for this user.
            assertShown(listOf("France", "Germany", "Singapore"), listOf("Japan", "Netherlands"))
            // A shuffled list sorted by on-screen position must come out alphabetical, which
            // proves the countries are sorted.
            assertEquals(listOf("France", "Germany", "Singapore"), listOf("Singapore", "France", "Germany").sortedBy { top(it) })
            // Expands every country so its servers are listed.
            listOf("France", "Germany", "Singapore").forEach { compose.onNodeWithText(it).performClick() }
            assertShown(listOf("Paris", "Frankfurt 1", "Berlin", "Singapore 1"), listOf("Tokyo", "Amsterdam", "Singapore 2"))
            // Germany's header sits above its servers. The servers keep Frankfurt 1 before Berlin,
            // so they are not sorted alphabetically within a country.
            assertEquals(listOf("Germany", "Frankfurt 1", "Berlin"), listOf("Berlin", "Germany", "Frankfurt 1").sortedBy { top(it) })

            // the search icon, next to the title
            compose.onNode(hasClickAction() and hasAnySibling(hasText("Server List")) and !hasText("", substring = true))
                .performClick()
            // Once search is open, the search field is the only node that accepts text. "ber"
            // matches Berlin, which still shows under its country Germany, while Frankfurt 1 in
            // the same country is hidden.
            compose.onNode(hasSetTextAction()).performTextInput("ber")
            assertShown(listOf("Germany", "Berlin"), listOf("France", "Singapore", "Frankfurt 1"))
            // This replaces the query instead of appending to it. "fra" matches the country
            // France, which brings in all its servers such as Paris, and the server Frankfurt 1
            // under Germany. Berlin drops out, so matching ignores case.
            compose.onNode(hasSetTextAction()).performTextReplacement("fra")
            assertShown(listOf("France", "Paris", "Germany", "Frankfurt 1"), listOf("Berlin", "Singapore"))

            // the close icon, next to the search field
            compose.onNode(hasClickAction() and hasAnySibling(hasSetTextAction())).performClick()
            // Closing the search restores every server of the expanded countries, and nothing is
            // expected to be missing.
            assertShown(listOf("France", "Paris", "Germany", "Frankfurt 1", "Berlin", "Singapore 1"), emptyList())
        }
    }

    /** Free users and expired paid or reseller users can't choose a server: a toast, nothing stored. */
    @Test
    fun onlyAnActiveSubscriberCanChooseAServer() {
        Subscribers.startStandIns()
        host = TestSupport.VpnHost()
        Subscribers.launchHome(compose).use {
            openServerList(Subscribers.FREE)
            // France is expanded once, and Paris is then tapped once for each user in turn.
            compose.onNodeWithText("France").performClick()
            for ((user, toast) in listOf(
                Subscribers.FREE to "Please Buy Subscription",
                Subscribers.EXPIRED to "Subscription Expired",
                Subscribers.RESELLER to "Subscription Expired",
            )) {
                Subscribers.logIn(user)
                // Resetting the toast before each tap means a missing toast reads as null instead
                // of the previous user's text.
                ShadowToast.reset()
                compose.onNodeWithText("Paris").performClick()
                // The user is passed as the assertion message, so a failure names which user it
                // was.
                assertEquals(user, toast, ShadowToast.getTextOfLatestToast())
            }
            // After all three refusals, no server has been stored and auto-connect is still off.
            assertEquals("", UserDefaults(app).server)
            assertFalse(UserDefaults(app).isAutoConnect)
            // The list stays open after the refusals.
            compose.onNodeWithText("Paris").assertIsDisplayed()
        }
    }
}
