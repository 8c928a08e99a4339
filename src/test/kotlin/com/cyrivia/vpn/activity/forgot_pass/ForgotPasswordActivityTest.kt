package com.cyrivia.vpn.activity.forgot_pass

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.cyrivia.vpn.AuthTestSupport
import com.cyrivia.vpn.AuthTestSupport.awaitStartedActivity
import com.cyrivia.vpn.AuthTestSupport.awaitText
import com.cyrivia.vpn.TestSupport
import com.cyrivia.vpn.activity.verification.VerificationLinkActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h914dp")
class ForgotPasswordActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun setUp() {
        TestSupport.startStandIns()
        AuthTestSupport.awaitConfig()
    }

    private fun submit(email: String) {
        // onNode requires exactly one editable node, so this helper fails if the screen ever shows
        // a second input field.
        compose.onNode(hasSetTextAction()).performTextReplacement(email)
        compose.onNodeWithText("Submit").performClick()
    }

    @Test
    fun sendsTheResetRequestAndOpensTheVerificationScreen() {
        ActivityScenario.launch(ForgotPasswordActivity::class.java).use {
            submit("demo@example.com")
            assertEquals(VerificationLinkActivity::class.java.name, compose.awaitStartedActivity())
        }
    }

    @Test
    fun emptyUnknownAndOfflineAreRefused() {
        ActivityScenario.launch(ForgotPasswordActivity::class.java).use {
            // A blank of only spaces counts as empty and is refused with a toast.
            submit("   ")
            assertEquals("Please enter your email", ShadowToast.getTextOfLatestToast())
            submit("nobody@example.com")
            compose.awaitText("No account found for this e-mail address.")
            // An unknown address leaves the screen where it is: no activity was asked for.
            assertNull(TestSupport.nextStartedActivity())
            // Going offline before the last submit makes a known address fail on connectivity
            // rather than on the account.
            AuthTestSupport.goOffline()
            submit("demo@example.com")
            assertEquals("No internet connection", ShadowToast.getTextOfLatestToast())
        }
    }
}
