package com.cyrivia.vpn.activity.home

import android.net.ConnectivityManager
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescriptionExactly
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import app.utils.UserDefaults
import com.cyrivia.vpn.Application
import com.cyrivia.vpn.Subscribers
import com.cyrivia.vpn.Subscribers.shows
import com.cyrivia.vpn.TestSupport
import com.cyrivia.vpn.TestSupport.app
import com.cyrivia.vpn.activity.payment.PaymentActivity
import java.net.InetAddress
import java.net.ServerSocket
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService

@RunWith(RobolectricTestRunner::class)
class ConnectionScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    /**
     * Nullable because the view-model test builds no host; tearDown skips it then.
     */
    private var host: TestSupport.VpnHost? = null

    @After
    fun tearDown() {
        host?.destroy()
        Subscribers.reset()
    }

    /** Job 9: a paid, active user connects to the selected server, sees the session, disconnects. */
    @Test
    fun paidUserConnectsAndDisconnects() {
        Subscribers.startStandIns()
        Subscribers.logIn(Subscribers.PAID)
        // also stores the host in the field for tearDown while the local val stays non-null for
        // the test body.
        val host = TestSupport.VpnHost().also { host = it }
        Subscribers.launchHome(compose).use { scenario ->
            // nothing chosen yet: the first server of the stored list
            compose.onNodeWithText("Germany").assertIsDisplayed()
            compose.onNodeWithText("Frankfurt 1").assertIsDisplayed()

            // Subscribers.connect must return exactly the states 1, 3, 4, 5 in this order, so a
            // missing or extra step fails here.
            assertEquals(listOf(1, 3, 4, 5), Subscribers.connect(compose, scenario, host))
            assertEquals("127.0.0.1:18443", UserDefaults(app).anyConnectServer)
            assertTrue(Application.isConnected)

            // The label appears on more than one node, so the first match is tapped to open the
            // status details.
            compose.onAllNodesWithText("Current internet status")[0].performClick()
            compose.onNodeWithText("Your internet is secure now").assertIsDisplayed()
            compose.onNodeWithText("Protected IP").assertIsDisplayed()
            compose.onNodeWithText("127.0.0.1").assertIsDisplayed()
            compose.onNodeWithText("OpenConnect").assertIsDisplayed()
            // Polled rather than asserted once, because byte counts come from the service's
            // threads; any label other than 0.00 kbit means traffic reached the screen.
            Subscribers.waitUntil(compose, "byte counts") { kbitTexts().any { it != "0.00 kbit" } }
            // Picks the one clickable node with an empty content description that is not the
            // status row; onNode fails unless exactly one node matches.
            compose.onNode(hasClickAction() and hasContentDescriptionExactly("") and !hasText("Current internet status"))
                .performClick()

            compose.onNodeWithText("Disconnect").performClick()
            Subscribers.waitUntil(compose, "the screen to show Connect") { shows(compose, "Connect") }
            // The Connect label must be matched by the service state 6, not only by the screen.
            assertEquals(6, host.service.connectionState)
            assertFalse(Application.isConnected)
            assertFalse(Application.isOpenConnect)
        }
    }

    /** MainScreen's repository outlives Home's view model: a cleared one leaves no observer on it. */
    @Test
    fun aClearedViewModelStopsObservingTheRepository() {
        val repository = ConnectionRepository(app)
        val store = ViewModelStore()
        // Getting the view model from the provider creates it in store, and creating it is what
        // registers the observer checked next.
        ViewModelProvider(store, ConnectionScreenViewModelFactory(app, repository))[ConnectionScreenViewModel::class.java]
        assertTrue(repository.vpnState.hasObservers())
        // Clearing the store runs the view model's onCleared, which must remove every observer it
        // added.
        store.clear()
        assertFalse(repository.vpnState.hasObservers())
        // All three LiveData are checked, since the repository keeps the view model reachable
        // through any observer left behind.
        assertFalse(repository.connectionSpeed.hasObservers())
        assertFalse(repository.connectionIp.hasObservers())
    }

    /**
     * A node may carry several texts, so all of them are flattened; orEmpty covers nodes that have
     * no Text property.
     */
    private fun kbitTexts(): List<String> =
        compose.onAllNodes(hasText(" kbit", substring = true)).fetchSemanticsNodes()
            .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }

    /**
     * Returns null when neither dialog appears, as in the offline case where only a toast is
     * shown.
     */
    private fun dialogAfterConnect(): String? {
        compose.onNodeWithText("Connect").performClick()
        return listOf("You Are a Free User", "Subscription Expired").firstOrNull { shows(compose, it) }
    }

    /** ConnectionClickAction: offline first, then expiry (paid or reseller), then free status. */
    @Test
    fun connectChecksOfflineThenExpiryThenFreeStatus() {
        TestSupport.startStandIns()
        Subscribers.logIn(Subscribers.FREE)
        host = TestSupport.VpnHost()
        Subscribers.launchHome(compose).use {
            // the stand-ins' own data: a free user ends at the dialog
            assertEquals("You Are a Free User", dialogAfterConnect())
            compose.onNodeWithText("Please Purchase Subscription to Continue").assertIsDisplayed()
            compose.onNodeWithText("Cancel").performClick()
            assertFalse(shows(compose, "You Are a Free User"))

            Subscribers.startStandIns()
            Subscribers.logIn(Subscribers.EXPIRED)
            val cm = app.getSystemService(ConnectivityManager::class.java)!!
            // Both values are kept so the same network can be restored and reported as available
            // again.
            val online = cm.activeNetworkInfo
            val network = cm.activeNetwork
            shadowOf(cm).setActiveNetworkInfo(null)
            // Besides clearing the active network, each registered callback is told the network is
            // lost, so any listener in the app also sees the device as offline.
            shadowOf(cm).networkCallbacks.forEach { it.onLost(network!!) }
            // Offline is checked before expiry: an expired user gets the toast and no dialog.
            assertNull(dialogAfterConnect())
            assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast())

            shadowOf(cm).setActiveNetworkInfo(online)
            shadowOf(cm).networkCallbacks.forEach { it.onAvailable(network!!) }
            assertEquals("Subscription Expired", dialogAfterConnect())
            compose.onNodeWithText("Re-purchase Subscription to Continue").assertIsDisplayed()
            compose.onNodeWithText("Buy Now").performClick()
            // Buy Now must ask the host for PaymentActivity and close the dialog.
            assertEquals(PaymentActivity::class.java.name, TestSupport.nextStartedActivity()?.component?.className)
            assertFalse(shows(compose, "Subscription Expired"))

            Subscribers.logIn(Subscribers.RESELLER)
            // A reseller with an expired subscription gets the same dialog as a paid user.
            assertEquals("Subscription Expired", dialogAfterConnect())
            compose.onNodeWithText("Cancel").performClick()
            // status "3" counts as expired only for types "1" and "2"
            Subscribers.logIn(Subscribers.PHONE)
            assertEquals("You Are a Free User", dialogAfterConnect())

            compose.waitForIdle()
            // None of the refused attempts queued a startService, and the service is still in
            // state 6.
            assertNull(shadowOf(app).nextStartedService)
            assertEquals(6, host!!.service.connectionState)
        }
    }

    /**
     * A refused VPN permission starts nothing; updateOpenConnectUI: state 1 shows Cancel, which
     * stops the session (6, Connect); a gateway refusing the stored credentials ends the session in
     * 6 and never shows Disconnect.
     */
    @Test
    fun refusedPermissionCancelAndRefusedLoginEndDisconnected() {
        Subscribers.startStandIns()
        Subscribers.logIn(Subscribers.PAID)
        val host = TestSupport.VpnHost().also { host = it }
        // Port 0 binds a free loopback port; the socket is never read or written, so a connection
        // to it gets no answer and the session stays at state 1 long enough to tap Cancel.
        ServerSocket(0, 50, InetAddress.getLoopbackAddress()).use { silent ->
            val prefs = UserDefaults(app)
            val servers = JSONArray(prefs.serverList)
            // Points the first stored server, the one used when none is chosen, at the silent
            // port.
            servers.getJSONObject(0).put("ip", "127.0.0.1:${silent.localPort}")
            prefs.serverList = servers.toString()
            prefs.save()
            Subscribers.launchHome(compose).use { scenario ->
                compose.onNodeWithText("Connect").performClick()
                // Denying the permission must start nothing and leave Connect on screen.
                Subscribers.answerVpnPermission(compose, scenario, granted = false)
                compose.waitForIdle()
                assertNull(shadowOf(app).nextStartedService)
                assertTrue(shows(compose, "Connect"))

                // A null prepare result makes VpnService.prepare report the permission as already
                // granted, so the next Connect skips the dialog.
                ShadowVpnService.setPrepareResult(null) // granted from now on
                compose.onNodeWithText("Connect").performClick()
                // deliverStarts forwards the app's startService to the hosted service and returns
                // true once it has, which ends the wait.
                Subscribers.waitUntil(compose, "the app to start the VPN service") { host.deliverStarts() }
                Subscribers.waitUntil(compose, "the screen to show Cancel") { shows(compose, "Cancel") }
                assertEquals(1, host.service.connectionState)
                assertTrue(Application.isOpenConnect)
                compose.onNodeWithText("Cancel").performClick()
                Subscribers.waitUntil(compose, "the screen to show Connect") { shows(compose, "Connect") }
                assertEquals(6, host.service.connectionState)
                assertFalse(Application.isOpenConnect)

                // Another loopback address with a wrong password, so this gateway refuses the
                // login.
                prefs.server = "127.0.0.3:18443"
                prefs.password = "not-the-password"
                prefs.save()
                val states = mutableListOf<Int>()
                // The listener is added before Connect so that every state of this session is
                // recorded.
                host.service.addStateListener { states += host.service.connectionState }
                compose.onNodeWithText("Connect").performClick()
                Subscribers.waitUntil(compose, "the app to start the VPN service") { host.deliverStarts() }
                // The session must reach 1 and end in 6 before the checks below run.
                Subscribers.waitUntil(compose, "the session to end") { states.contains(1) && states.last() == 6 }
                compose.waitForIdle()
                assertTrue(shows(compose, "Connect"))
                // State 5 never appears, so the session never came up.
                assertFalse(states.contains(5))
                assertFalse(shows(compose, "Disconnect"))
            }
        }
    }
}
