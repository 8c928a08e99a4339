/*
 * Checks where SplashActivity routes after reading the remote config document. routeOfSplash runs
 * Splash and returns the class name of the screen it asked for, or null. The system property
 * stub.firestore.data points the config reader at a JSON file. tearDown clears that property so
 * later tests do not read the file, and destroys any VpnHost a test created.
 */
package com.cyrivia.vpn.activity.splash

import android.os.Looper
import app.utils.UserDefaults
import com.cyrivia.vpn.SessionSupport
import com.cyrivia.vpn.SessionSupport.routeOfSplash
import com.cyrivia.vpn.TestSupport
import com.cyrivia.vpn.TestSupport.app
import com.cyrivia.vpn.activity.home.HomeHostActivity
import com.cyrivia.vpn.activity.login.LoginActivity
import com.cyrivia.vpn.activity.tos.TosActivity
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Job 1: start and remote config. The auto-logout branch of Splash is in AutoLogoutTest (job 16). */
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private var host: TestSupport.VpnHost? = null

    @Before
    fun setUp() = TestSupport.startStandIns()

    @After
    fun tearDown() {
        host?.destroy()
        System.clearProperty("stub.firestore.data")
    }

    @Test
    fun readsTheConfigAndRoutesByTermsAndSession() {
        // fresh install: the config document is stored and the terms come first
        assertEquals(TosActivity::class.java.name, routeOfSplash())
        val prefs = UserDefaults(app)
        // Both stored URLs come from the config document read in tests.
        assertEquals("http://127.0.0.1:18080/api/login", prefs.configURL)
        assertEquals("http://127.0.0.1:18080/api/payment", prefs.paymentURL)
        assertTrue(prefs.isShowBanner)

        // Accepting the terms and saving moves the route from the terms screen to Login.
        prefs.isTos = true
        prefs.save()
        assertEquals(LoginActivity::class.java.name, routeOfSplash())

        // logged in with a cached config and server list: Home, through the VPN service's state
        SessionSupport.logIn()
        // A VpnHost is created before routing to Home and kept in the field for tearDown.
        host = TestSupport.VpnHost()
        assertEquals(HomeHostActivity::class.java.name, routeOfSplash())
    }

    private fun useConfigDocument(json: String) {
        // Each call writes a new temp file, marked for deletion when the JVM exits, and repoints
        // the property at it.
        val file = File.createTempFile("firestore", ".json").apply { writeText(json); deleteOnExit() }
        System.setProperty("stub.firestore.data", file.path)
    }

    @Test
    fun aMissingDocumentOrOneWithoutSoUrlShowsTheToastAndStaysOnSplash() {
        useConfigDocument("{}")
        // An empty document gives no route at all.
        assertNull(routeOfSplash())
        assertEquals("Somethings wrong with google.", ShadowToast.getTextOfLatestToast())

        ShadowToast.reset()
        // The document key is used as it stands. so_url is empty while termUrl is set.
        useConfigDocument("""{"cyrivia/nojUfyV1C3Jq30V9Rnvi": {"so_url": "", "termUrl": "http://127.0.0.1:18080/terms"}}""")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        // Advances the main looper 30 times by 50 ms each, with short real sleeps so work on other
        // threads has time to post back, before checking that nothing was started.
        repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(20) }
        assertNull("no route without a config URL", TestSupport.nextStartedActivity())
        assertEquals("Somethings wrong with google.", ShadowToast.getTextOfLatestToast())
        // Built without a scenario, so the activity is taken down explicitly.
        splash.pause().stop().destroy()
    }
}
