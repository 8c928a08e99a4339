package app.utils

import android.content.Intent
import android.os.Looper
import com.cyrivia.vpn.SessionSupport
import com.cyrivia.vpn.TestSupport
import com.cyrivia.vpn.TestSupport.app
import com.cyrivia.vpn.activity.home.HomeHostActivity
import com.cyrivia.vpn.activity.splash.SplashActivity
import com.onesignal.OneSignal
import com.onesignal.notifications.IDisplayableMutableNotification
import com.onesignal.notifications.INotificationClickEvent
import com.onesignal.notifications.INotificationReceivedEvent
import com.onesignal.notifications.INotificationWillDisplayEvent
import com.onesignal.notifications.internal.lifecycle.INotificationLifecycleService
import java.lang.reflect.Proxy
import java.time.Duration
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Job 15: the push handlers, called the way the real OneSignal SDK calls them. A push arriving in
 * the background goes through the SDK's lifecycle service to the extension the manifest names; one
 * shown while the app is in front goes to the listeners Application registered; a tap calls the
 * click listener, built as Application builds it (the SDK's own open path also starts the launcher).
 */
@RunWith(RobolectricTestRunner::class)
class NotificationHandlersTest {
    private val servers = "127.0.0.1:18443,127.0.0.2:18443,127.0.0.3:18443,127.0.0.4:18443"
    private val prefs get() = UserDefaults(app)

    @Before
    fun setUp() {
        TestSupport.startStandIns()
        TestSupport.waitUntil("Application to store the config") { prefs.configURL.isNotEmpty() }
    }

    /** A push as the SDK hands it over: one object is the event and its notification; [pageControl] is its additional data. */
    private fun push(pageControl: String?): Any = Proxy.newProxyInstance(
        javaClass.classLoader,
        arrayOf(INotificationClickEvent::class.java, INotificationWillDisplayEvent::class.java,
            INotificationReceivedEvent::class.java, IDisplayableMutableNotification::class.java)
    ) { self, method, _ ->
        when (method.name) {
            "getAdditionalData" -> pageControl?.let { JSONObject().put("pageControl", it) }
            "getNotification" -> self
            "getContext" -> app
            else -> null
        }
    }

    private val sdk get() = OneSignal.getService<INotificationLifecycleService>()
    private fun received(pageControl: String?) = sdk.externalRemoteNotificationReceived(push(pageControl) as INotificationReceivedEvent)
    private fun shownInFront(pageControl: String?) = sdk.externalNotificationWillShowInForeground(push(pageControl) as INotificationWillDisplayEvent)
    private fun clicked(pageControl: String?) = NotificationOpenedHandler(app).onClick(push(pageControl) as INotificationClickEvent)

    private fun opened(): Intent? = TestSupport.nextStartedActivity()

    /** Runs the main looper for [millis] of real time, for pushes that must leave nothing behind. */
    private fun pumpFor(millis: Long) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    @Test
    fun pushesSetTheConfigUrlRefreshLogOutAndOpenScreens() {
        SessionSupport.logIn()
        prefs.apply { configURL = ""; setShouldAutoLogout(true); save() }

        // a URL becomes the config URL, which the refresh below logs in through
        received("http://localhost:18080/api/login")
        assertEquals("http://localhost:18080/api/login", prefs.configURL)

        received("Refresh")
        TestSupport.waitUntil("the refreshed server lists") { prefs.duServerList.orEmpty().isNotEmpty() }
        assertEquals(servers, prefs.etisalatServerList)
        assertEquals(servers, prefs.duServerList)
        assertTrue(prefs.isShowEtisalat && prefs.isShowDu && !prefs.isShowEtisalatPro)
        assertTrue(prefs.isLoggedIn)
        assertFalse("a refresh clears a pending auto-logout", prefs.shouldAutoLogout())

        shownInFront("Feature")
        opened()!!.let {
            assertEquals(HomeHostActivity::class.java.name, it.component?.className)
            assertEquals("menu", it.getStringExtra("notify_value"))
        }
        clicked("Price")
        opened()!!.let {
            assertEquals(SplashActivity::class.java.name, it.component?.className)
            assertEquals("price", it.getStringExtra("notify_value"))
        }

        prefs.apply { udid = "device-1"; save() }
        received("logout")
        assertFalse(prefs.isLoggedIn)
        assertEquals("", prefs.udid)
    }

    @Test
    fun aUrlIsTakenByEveryHandlerOnlyWhenItIsHttpOrHttps() {
        val stored = prefs.configURL
        // the stored form the config document holds is not a URL to the handlers, nor is another scheme
        listOf("PAdcJEhFXF1TRHpDBmRcW0ldWUNsQwc1AgNcAA4UPR0=", "ftp://127.0.0.1/api/login", "Refresh").forEach {
            clicked(it); shownInFront(it); received(it)
        }
        assertEquals(stored, prefs.configURL)
        opened() // the click on a value that is no URL and not "Price" opens Splash
            .let { assertEquals(SplashActivity::class.java.name, it?.component?.className); assertNull(it?.getStringExtra("notify_value")) }

        clicked("https://localhost:18080/api/login")
        assertEquals("https://localhost:18080/api/login", prefs.configURL)
        shownInFront("http://127.0.0.1:18080/api/login?push=1")
        assertEquals("http://127.0.0.1:18080/api/login?push=1", prefs.configURL)
    }

    @Test
    fun featureNeedsALoginAndARefusedRefreshKeepsTheSession() {
        shownInFront("Feature")
        assertNull("Feature opens nothing while logged out", opened())

        SessionSupport.logIn()
        prefs.apply { password = "changed-elsewhere"; duServerList = "10.0.0.1"; save() }
        shownInFront("Refresh")
        pumpFor(1500)
        assertTrue(prefs.isLoggedIn)
        assertEquals("10.0.0.1", prefs.duServerList)
    }
}
