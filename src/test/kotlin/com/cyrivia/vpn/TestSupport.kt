package com.cyrivia.vpn

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.util.Log
import androidx.test.core.app.ApplicationProvider
import backend.BackendStub
import backend.VpnGatewayStub
import com.cyrivia.vpn.service.OpenVpnService
import java.time.Duration
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowLog

/** What the tests share: the stand-ins, the host's part Robolectric leaves to them, and waiting. */
object TestSupport {
    val app: Application get() = ApplicationProvider.getApplicationContext()

    /** Starts the backend and gateway stand-ins (fresh seed data each time). */
    fun startStandIns() {
        BackendStub.stop()
        BackendStub.start()
        VpnGatewayStub.start()
    }

    /**
     * Runs the main looper in small steps, with real time passing for the stand-ins' threads,
     * until [done] holds; fails after [seconds].
     */
    fun waitUntil(what: String, seconds: Long = 10, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
    }

    /** The phone-sign-in stand-in's last code for [number], as it logged it. */
    fun loggedPhoneCode(number: String): String =
        ShadowLog.getLogsForTag("PhoneAuthStub").last { it.msg.contains(number) }.msg.substringAfterLast(": ")

    /** Started-activity intents, in order, that the app asked the host for. */
    fun nextStartedActivity(): Intent? = shadowOf(app).nextStartedActivity

    /**
     * The host's part for OpenVpnService: Robolectric creates no services itself, so this creates
     * it, hands its binder to bindService callers, and forwards each startService to it.
     */
    class VpnHost {
        val controller: ServiceController<OpenVpnService> = Robolectric.buildService(OpenVpnService::class.java).create()
        val service: OpenVpnService get() = controller.get()

        init {
            shadowOf(app).setComponentNameAndServiceForBindService(
                ComponentName(app, OpenVpnService::class.java),
                service.onBind(Intent(app, OpenVpnService::class.java))
            )
        }

        /** Delivers the app's pending startService calls for the VPN service; true if there was one. */
        fun deliverStarts(): Boolean {
            var delivered = false
            while (true) {
                val intent = shadowOf(app).nextStartedService ?: return delivered
                if (intent.component?.className == OpenVpnService::class.java.name) {
                    controller.withIntent(intent).startCommand(0, 1)
                    delivered = true
                }
            }
        }

        fun destroy() {
            controller.destroy()
            Log.i("VpnHost", "service destroyed")
        }
    }
}
