package com.cyrivia.vpn.activity.tos

import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import app.utils.UserDefaults
import com.cyrivia.vpn.TestSupport
import com.cyrivia.vpn.TestSupport.app
import com.cyrivia.vpn.activity.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 2: the terms screen stores the terms flag and opens Login, by either of its two ways. */
// a phone-sized screen: on the host's default 320x470 dp, "Skip" lies below the screen's edge
@Config(qualifiers = "w411dp-h891dp")
@RunWith(RobolectricTestRunner::class)
class TosActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /** Launches the terms screen, taps [button], and checks the flag, Login and the screen's end. */
    private fun acceptBy(button: String) {
        UserDefaults(app).apply { isTos = false; save() }
        ActivityScenario.launch(TosActivity::class.java).use { scenario ->
            compose.onNodeWithText("Fast, Simple, and Reliable").assertExists()
            assertFalse(UserDefaults(app).isTos)
            compose.onNodeWithText(button).performClick()
            compose.waitForIdle()
            assertTrue(UserDefaults(app).isTos)
            assertEquals(LoginActivity::class.java.name, TestSupport.nextStartedActivity()?.component?.className)
            scenario.onActivity { assertTrue("Tos finishes", it.isFinishing) }
        }
    }

    @Test
    fun getStartedOrSkipAcceptsTheTermsAndOpensLogin() {
        acceptBy("Get Started")
        acceptBy("Skip")
    }
}
