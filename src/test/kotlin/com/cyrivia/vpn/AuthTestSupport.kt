package com.cyrivia.vpn

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.util.Base64
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import app.utils.Encryption
import app.utils.UserDefaults
import com.cyrivia.vpn.TestSupport.app
import com.cyrivia.vpn.activity.home.HomeHostActivity
import com.cyrivia.vpn.activity.login.LoginActivity
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf

/** What the log-in, sign-up and reset tests share (tests2's helpers). */
object AuthTestSupport {

    /** Waits until Application's config listener has stored the config document's URLs. */
    fun awaitConfig() = TestSupport.waitUntil("the config document to be stored") {
        UserDefaults(app).configURL.isNotEmpty()
    }

    /** A URL in the app's stored form (what the config document holds and UserDefaults decodes). */
    fun stored(url: String): String =
        Base64.encodeToString(Encryption.encryptOrDecrypt(url, app.ssps).toByteArray(), Base64.NO_WRAP)

    /** The host tells the app its network is gone (the callback ConnectivityUtils registered). */
    fun goOffline() {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).networkCallbacks.forEach { it.onLost(cm.activeNetwork!!) }
    }

    /**
     * Waits until [done] holds, running the main looper (with its clock: the phone flow's delays)
     * and Compose's effects while real time passes for the stand-ins.
     */
    fun ComposeTestRule.awaitUntil(what: String, done: () -> Boolean) =
        waitUntil(what, 20_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            waitForIdle()
            done()
        }

    /** Waits for the app to start an activity; returns its class name. */
    fun ComposeTestRule.awaitStartedActivity(): String {
        var name: String? = null
        awaitUntil("an activity to be started") {
            name = TestSupport.nextStartedActivity()?.component?.className
            name != null
        }
        return name!!
    }

    /** Waits until [text] is shown. */
    fun ComposeTestRule.awaitText(text: String) =
        awaitUntil("\"$text\" to show") { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /** Launches Login, types the account (when given) and logs in; asserts that Home opens. */
    fun logInOnLoginScreen(compose: ComposeTestRule, userName: String? = null, password: String? = null) {
        ActivityScenario.launch(LoginActivity::class.java).use {
            if (userName != null) compose.onNodeWithText("Email or Phone").performTextInput(userName)
            if (password != null) compose.onNodeWithText("Password").performTextInput(password)
            compose.onNodeWithText("Log In").performScrollTo().performClick()
            assertEquals(HomeHostActivity::class.java.name, compose.awaitStartedActivity())
        }
    }

    /**
     * A loopback server giving fixed replies by path, for server answers the backend stand-in never
     * gives (malformed error bodies, a "cannot use" login); close it in @After.
     */
    class FixedReplies(private val replies: Map<String, Pair<Int, String>>) : AutoCloseable {
        private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") { exchange ->
                val (status, body) = replies[exchange.requestURI.path] ?: (404 to "")
                val bytes = body.toByteArray()
                exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
                if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
                exchange.close()
            }
            start()
        }

        fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"

        override fun close() = server.stop(0)
    }
}
