package com.cyrivia.vpn

import app.utils.UserDefaults
import com.cyrivia.vpn.TestSupport.app
import com.cyrivia.vpn.activity.login.LoginRepository
import com.cyrivia.vpn.activity.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

/** Steps shared by tests1's tests: starting Splash as the launcher does, and a stored session. */
object SessionSupport {
    const val USER = "HR4624-demo@example.com"
    const val PASSWORD = "demo1234"

    /** Starts Splash, waits for the activity it routes to (class name) or a toast (null), closes it. */
    fun routeOfSplash(): String? {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        var next: String? = null
        TestSupport.waitUntil("Splash to route or toast", 5) {
            next = TestSupport.nextStartedActivity()?.component?.className
            next != null || ShadowToast.getLatestToast() != null
        }
        splash.pause().stop().destroy()
        return next
    }

    /**
     * Logs the demo user in as the login screen does (the repository stores the session), once
     * Application's config listener has stored the config URL.
     */
    fun logIn() {
        TestSupport.waitUntil("the config URL") { UserDefaults(app).configURL.isNotEmpty() }
        assertEquals("1", LoginRepository(app).login(USER, PASSWORD).blockingGet().responseCode)
    }
}
