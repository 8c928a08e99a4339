/*
 * Launches the e-mail verification screen under Robolectric, checks that its title and message are
 * shown, then taps OK and expects LoginActivity to be started, and finally taps Back and expects
 * the screen to be finishing.
 */
package com.cyrivia.vpn.activity.verification

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.cyrivia.vpn.AuthTestSupport.awaitStartedActivity
import com.cyrivia.vpn.activity.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h914dp")
class VerificationLinkActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun showsItsTextAndLeadsBackToLogin() {
        ActivityScenario.launch(VerificationLinkActivity::class.java).use { scenario ->
            compose.onNodeWithText("Email Verification").assertIsDisplayed()
            compose.onNodeWithText("We have sent a verification link to your email address", substring = true)
                .assertIsDisplayed()
            compose.onNodeWithText("OK").performClick()
            assertEquals(LoginActivity::class.java.name, compose.awaitStartedActivity())
            compose.onNodeWithText("Back").performClick()
            // onActivity runs this block on the activity's main thread, after the Back tap has
            // been handled.
            scenario.onActivity { assertTrue(it.isFinishing) }
        }
    }
}
