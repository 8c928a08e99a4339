package app.utils

import android.content.Intent
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.cyrivia.vpn.Application
import com.cyrivia.vpn.SessionSupport
import com.cyrivia.vpn.SessionSupport.routeOfSplash
import com.cyrivia.vpn.TestSupport
import com.cyrivia.vpn.TestSupport.app
import com.cyrivia.vpn.activity.home.HomeHostActivity
import com.cyrivia.vpn.activity.login.LoginActivity
import com.cyrivia.vpn.activity.login.LoginRepository
import com.cyrivia.vpn.service.OpenVpnService
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Job 16: the AutoLogout worker, scheduled by Application and by login, sets the flag, and the
 * next Splash logs the user out (this is the only test of Splash's auto-logout branch). WorkManager
 * is the library's test instance, whose driver lets the 12-hour delay pass.
 */
@RunWith(RobolectricTestRunner::class)
class AutoLogoutTest {
    private var host: TestSupport.VpnHost? = null
    private val prefs get() = UserDefaults(app)

    @Before
    fun setUp() {
        TestSupport.startStandIns()
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        prefs.apply { isTos = true; save() }
    }

    @After
    fun tearDown() {
        host?.destroy()
        WorkManagerImpl.setDelegate(null) // later tests get the app's own WorkManager again
    }

    /** The pending AutoLogout work, checked to be the 12-hour request both schedulers build. */
    private fun pending(): WorkInfo {
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("AutoLogout").get().single { it.state == WorkInfo.State.ENQUEUED }
        assertEquals(TimeUnit.HOURS.toMillis(12), work.initialDelayMillis)
        assertTrue(work.tags.contains("AutoLogout"))
        return work
    }

    /** What each process start runs: Application's scheduling (it ran before the test instance existed). */
    private fun appStart() = Application::class.java.getDeclaredMethod("scheduleAutoLogout").run { isAccessible = true; invoke(app) }

    @Test
    fun theWorkerSetsTheFlagAndTheNextSplashLogsOut() {
        SessionSupport.logIn()
        LoginRepository(app).scheduleAutoLogout() // as the login screen does on success
        val work = pending()

        WorkManagerTestInitHelper.getTestDriver(app)!!.setInitialDelayMet(work.id)
        assertEquals(WorkInfo.State.SUCCEEDED, WorkManager.getInstance(app).getWorkInfoById(work.id).get()!!.state)
        assertTrue(prefs.shouldAutoLogout())
        assertTrue("the worker only sets the flag", prefs.isLoggedIn)

        host = TestSupport.VpnHost()
        assertEquals(LoginActivity::class.java.name, routeOfSplash())
        assertFalse(prefs.isLoggedIn)
        assertEquals("", prefs.validity)
        assertEquals("", prefs.remainingDays)
        assertFalse("the logout happens once", prefs.shouldAutoLogout())
        assertTrue("the terms stay accepted", prefs.isTos)
    }

    @Test
    fun anAppStartKeepsThePendingTimerAndALoginRestartsIt() {
        appStart()
        val first = pending().id
        appStart()
        assertEquals(first, pending().id)
        LoginRepository(app).scheduleAutoLogout()
        assertNotEquals(first, pending().id)
    }

    @Test
    fun aConnectedVpnPutsTheLogoutOffUntilItIsDisconnected() {
        SessionSupport.logIn()
        prefs.apply { anyConnectServer = "127.0.0.1:18443"; setShouldAutoLogout(true); save() }
        host = TestSupport.VpnHost().apply { controller.withIntent(Intent(app, OpenVpnService::class.java)).startCommand(0, 1) }
        TestSupport.waitUntil("the VPN to connect") { host!!.service.connectionState == 5 }

        assertEquals(HomeHostActivity::class.java.name, routeOfSplash())
        assertTrue(Application.isConnected)
        assertTrue(prefs.isLoggedIn && prefs.shouldAutoLogout())

        host!!.service.stopVPN()
        assertEquals(LoginActivity::class.java.name, routeOfSplash())
        assertFalse(prefs.isLoggedIn || prefs.shouldAutoLogout())
    }
}
