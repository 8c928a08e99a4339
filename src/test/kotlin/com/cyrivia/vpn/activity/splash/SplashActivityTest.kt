package com.cyrivia.vpn.activity.splash

import app.utils.UserDefaults
import com.cyrivia.vpn.TestSupport
import com.cyrivia.vpn.TestSupport.app
import com.cyrivia.vpn.activity.home.HomeHostActivity
import com.cyrivia.vpn.activity.login.LoginActivity
import com.cyrivia.vpn.activity.login.LoginRepository
import com.cyrivia.vpn.activity.tos.TosActivity
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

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

    private fun routeOfSplash(): String? {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        var next: String? = null
        TestSupport.waitUntil("Splash to route or toast", 5) {
            next = TestSupport.nextStartedActivity()?.component?.className
            next != null || ShadowToast.getLatestToast() != null
        }
        splash.pause().stop().destroy()
        return next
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
        val result = LoginRepository(app).login("HR4624-demo@example.com", "demo1234").blockingGet()
        assertEquals("1", result.responseCode)
        host = TestSupport.VpnHost()
        assertEquals(HomeHostActivity::class.java.name, routeOfSplash())

        // a pending auto-logout clears the session before routing to Login
        prefs.setShouldAutoLogout(true)
        prefs.save()
        assertEquals(LoginActivity::class.java.name, routeOfSplash())
        assertFalse(UserDefaults(app).isLoggedIn)
        assertFalse(UserDefaults(app).shouldAutoLogout())
    }

    @Test
    fun missingConfigDocumentShowsTheToast() {
        val empty = File.createTempFile("firestore", ".json").apply { writeText("{}"); deleteOnExit() }
        System.setProperty("stub.firestore.data", empty.path)
        assertNull(routeOfSplash())
        assertEquals("Somethings wrong with google.", ShadowToast.getTextOfLatestToast())
    }
}
