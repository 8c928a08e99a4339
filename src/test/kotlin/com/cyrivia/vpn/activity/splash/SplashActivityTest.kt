package com.cyrivia.vpn.activity.splash

import app.utils.UserDefaults
import com.cyrivia.vpn.SessionSupport
import com.cyrivia.vpn.SessionSupport.routeOfSplash
import com.cyrivia.vpn.TestSupport
import com.cyrivia.vpn.TestSupport.app
import com.cyrivia.vpn.activity.home.HomeHostActivity
import com.cyrivia.vpn.activity.login.LoginActivity
import com.cyrivia.vpn.activity.tos.TosActivity
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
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
        assertEquals("http://127.0.0.1:18080/api/login", prefs.configURL)
        assertEquals("http://127.0.0.1:18080/api/payment", prefs.paymentURL)
        assertTrue(prefs.isShowBanner)

        prefs.isTos = true
        prefs.save()
        assertEquals(LoginActivity::class.java.name, routeOfSplash())

        // logged in with a cached config and server list: Home, through the VPN service's state
        SessionSupport.logIn()
        host = TestSupport.VpnHost()
        assertEquals(HomeHostActivity::class.java.name, routeOfSplash())
    }

    @Test
    fun missingConfigDocumentShowsTheToast() {
        val empty = File.createTempFile("firestore", ".json").apply { writeText("{}"); deleteOnExit() }
        System.setProperty("stub.firestore.data", empty.path)
        assertNull(routeOfSplash())
        assertEquals("Somethings wrong with google.", ShadowToast.getTextOfLatestToast())
    }
}
