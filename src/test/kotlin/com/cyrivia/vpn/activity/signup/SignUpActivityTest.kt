/*
 * Drives SignUpActivity against the test servers. fill types values into the form's text fields in
 * tree order, createAccount taps the clickable "Create Account" node, and the terms checkbox is
 * reached as the only toggleable node. The first test signs up, opens the verification link the
 * server issued for the prefixed user name, and then logs in on Login. The second test submits the
 * form step by step to show each local check's toast in order, then the server's refusal, then the
 * offline refusal. setUp starts the servers and waits for the remote config before each test.
 */
package com.cyrivia.vpn.activity.signup

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import backend.BackendStub
import com.cyrivia.vpn.AuthTestSupport
import com.cyrivia.vpn.AuthTestSupport.awaitStartedActivity
import com.cyrivia.vpn.AuthTestSupport.awaitText
import com.cyrivia.vpn.TestSupport
import com.cyrivia.vpn.TestSupport.app
import com.cyrivia.vpn.activity.login.LoginRepository
import com.cyrivia.vpn.activity.verification.VerificationLinkActivity
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h914dp")
class SignUpActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun setUp() {
        TestSupport.startStandIns()
        AuthTestSupport.awaitConfig()
    }

    /** Types into the form's fields: e-mail, password, confirmation. */
    private fun fill(vararg values: String) =
        values.forEachIndexed { i, v -> compose.onAllNodes(hasSetTextAction())[i].performTextReplacement(v) }

    /**
     * Requiring a click action limits the match to a clickable node, so plain text reading "Create
     * Account" is not matched.
     */
    private fun createAccount() = compose.onNode(hasText("Create Account") and hasClickAction()).performClick()

    @Test
    fun signsUpAndTheAccountLogsInOnceItsLinkIsOpened() {
        ActivityScenario.launch(SignUpActivity::class.java).use {
            fill("new@example.com", "secret12", "secret12")
            // Accepts the terms, which is the form's only toggleable node.
            compose.onNode(isToggleable()).performClick()
            createAccount()
            assertEquals(VerificationLinkActivity::class.java.name, compose.awaitStartedActivity())
        }
        val repository = LoginRepository(app)
        // The stored user name carries the HR4624- prefix, so this direct repository login uses
        // it. The screen login below uses the bare e-mail.
        val unverified = repository.login("HR4624-new@example.com", "secret12").blockingGet()
        assertEquals("0", unverified.responseCode)
        // Before the link is opened, the login answers "0" but marks the resend button as visible.
        assertTrue(unverified.isResendBtnVisible)

        // The link is fetched with a plain GET before the screen login.
        URL(BackendStub.verificationLink("HR4624-new@example.com")).readText()
        AuthTestSupport.logInOnLoginScreen(compose, "new@example.com", "secret12")
    }

    @Test
    fun formChecksRunInOrderAndTheServersRefusalIsShown() {
        ActivityScenario.launch(SignUpActivity::class.java).use {
            // Taps "Create Account" and returns the newest toast, or null if none has been shown.
            fun refusal(): String? {
                createAccount()
                return ShadowToast.getTextOfLatestToast()
            }
            fill("demo@example.com")
            // both passwords are masked until their eye is tapped
            compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Password)).assertCountEquals(2)
            // Only the e-mail is filled here, so the empty-fields check fires first.
            assertEquals("Please fill all the fields", refusal())
            // a mismatch is reported before the length; the length counts the trimmed password
            fill("demo@example.com", "abc   ", "abcd")
            assertEquals("Password does not match", refusal())
            // "abc   " trims to three characters, so the length check refuses it even though it
            // matches its confirmation once trimmed.
            fill("demo@example.com", "abc   ", "abc")
            assertEquals("Password is too short", refusal())
            // Valid fields with the terms still unaccepted reach the last local check.
            fill("demo@example.com", "secret12", "secret12")
            assertEquals("Please accept the terms and conditions", refusal())

            compose.onNode(isToggleable()).performClick()
            createAccount()
            compose.awaitText("This e-mail address is already registered.")
            // The server's refusal leaves the form open, and no screen is started.
            assertNull(TestSupport.nextStartedActivity())

            AuthTestSupport.goOffline()
            // The same complete form is now refused before it reaches the server.
            assertEquals("No internet connection", refusal())
        }
    }
}
