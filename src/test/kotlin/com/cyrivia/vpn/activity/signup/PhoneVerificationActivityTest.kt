/*
 * Runs the phone flow of PhoneVerificationActivity end to end against the test servers. The flow
 * has three steps: a number is sent, the code the servers logged for the full number is read back
 * with TestSupport.loggedPhoneCode and submitted, and then a password is set. Robolectric records
 * a started activity instead of launching it. So the sign-up and reset tests first check that
 * Login asked for this screen, then launch it themselves, check the password step's title, and
 * finally log in through Login. The last test launches the screen alone and walks every refusal in
 * step order.
 */
package com.cyrivia.vpn.activity.signup

import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import app.utils.UserDefaults
import com.cyrivia.vpn.AuthTestSupport
import com.cyrivia.vpn.AuthTestSupport.awaitStartedActivity
import com.cyrivia.vpn.AuthTestSupport.awaitText
import com.cyrivia.vpn.AuthTestSupport.awaitUntil
import com.cyrivia.vpn.TestSupport
import com.cyrivia.vpn.TestSupport.app
import com.cyrivia.vpn.activity.login.LoginActivity
import com.cyrivia.vpn.activity.login.LoginRepository
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h914dp")
class PhoneVerificationActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun setUp() {
        TestSupport.startStandIns()
        AuthTestSupport.awaitConfig()
    }

    /** Opens the phone flow the way Login does, through the given Login action. */
    private fun openFromLogin(action: String) = ActivityScenario.launch(LoginActivity::class.java).use {
        compose.onNodeWithText(action).performScrollTo().performClick()
        assertEquals(PhoneVerificationActivity::class.java.name, compose.awaitStartedActivity())
    }

    /**
     * Fields are indexed in tree order, so index 0 is the first field of whichever step is
     * showing: the phone number, then the code, then the password.
     */
    private fun field(index: Int) = compose.onAllNodes(hasSetTextAction())[index]

    /** Phone number, then the code the stand-in logged for [fullNumber], up to the password screen. */
    private fun verifyPhone(number: String, fullNumber: String) {
        // Only the local part of the number is typed. The country code comes from the picker, so
        // fullNumber must be the selected code followed by this number.
        field(0).performTextReplacement(number)
        compose.onNodeWithText("Verify").performClick()
        // Waits for the code step before reading the logged code.
        compose.awaitText("Submit OTP")
        field(0).performTextReplacement(TestSupport.loggedPhoneCode(fullNumber))
        compose.onNodeWithText("Submit").performClick()
        // The password step shows this text, which means the code was accepted.
        compose.awaitText("Your Phone Number")
    }

    /**
     * Field 0 is the password and field 1 its confirmation. The confirmation defaults to the same
     * text, so a single argument sets a matching pair.
     */
    private fun setPassword(password: String, confirmation: String = password) {
        field(0).performTextReplacement(password)
        field(1).performTextReplacement(confirmation)
        compose.onNodeWithText("Submit").performClick()
    }

    private fun awaitToast(text: String) =
        compose.awaitUntil("the toast \"$text\"") { ShadowToast.getTextOfLatestToast() == text }

    @Test
    fun signsUpByPhoneAndTheNewAccountLogsIn() {
        openFromLogin("Sign Up with Phone")
        ActivityScenario.launch(PhoneVerificationActivity::class.java).use {
            // Afghanistan (+93), the first country, is preselected
            verifyPhone("701234567", "+93701234567")
            // The password step's title depends on the Login action. The sign-up action gives "Set
            // Password" and the reset action gives "Forgot Password".
            compose.onNodeWithText("Set Password").assertExists()
            setPassword("phone5678")
            awaitToast("Account created successfully")
        }
        // The stored user name is the full number without the plus sign.
        assertEquals("93701234567", UserDefaults(app).userName)
        // Login opens with the stored account filled in
        AuthTestSupport.logInOnLoginScreen(compose)
    }

    @Test
    fun resetsThePasswordByPhoneAndTheNewOneLogsIn() {
        openFromLogin("Reset by Phone")
        ActivityScenario.launch(PhoneVerificationActivity::class.java).use {
            // Opens the country picker from the preselected AF, scrolls its list to the United
            // Arab Emirates and picks it, so the number is sent as +971 followed by the local
            // part.
            compose.onNodeWithText("AF").performClick()
            compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("United Arab Emirates"))
            compose.onNodeWithText("United Arab Emirates").performClick()
            verifyPhone("501234567", "+971501234567")
            compose.onNodeWithText("Forgot Password").assertExists()
            setPassword("newpass99")
            awaitToast("Password reset successfully")
        }
        assertEquals("0", LoginRepository(app).login("971501234567", "phone1234").blockingGet().responseCode)
        AuthTestSupport.logInOnLoginScreen(compose)
        // logInOnLoginScreen is called without credentials and uses what Login filled in. The
        // stored password afterwards must be the new one.
        assertEquals("newpass99", UserDefaults(app).password)
    }

    @Test
    fun eachStepShowsItsRefusal() {
        // Launched directly, with no Login action before it.
        ActivityScenario.launch(PhoneVerificationActivity::class.java).use {
            // no number: the phone sign-in refuses "+93"
            compose.onNodeWithText("Verify").performClick()
            compose.awaitText("The format of the phone number provided is incorrect.")

            field(0).performTextReplacement("701234567")
            compose.onNodeWithText("Verify").performClick()
            compose.awaitText("Submit OTP")
            val code = TestSupport.loggedPhoneCode("+93701234567")
            // Builds a wrong code by adding one modulo 1,000,000 and padding back to six digits.
            // For example, 000123 becomes 000124 and 999999 becomes 000000, so the code always
            // differs from the logged one but keeps its length.
            field(0).performTextReplacement(((code.toInt() + 1) % 1_000_000).toString().padStart(6, '0'))
            compose.onNodeWithText("Submit").performClick()
            compose.awaitText("The verification code is invalid.")
            // The same code step accepts the right code after refusing a wrong one.
            field(0).performTextReplacement(code)
            compose.onNodeWithText("Submit").performClick()
            compose.awaitText("Your Phone Number")

            // the length is checked before the match
            setPassword("abc", "abd")
            // The password checks answer with a toast, which is read right after the click without
            // waiting.
            assertEquals("Password is too short", ShadowToast.getTextOfLatestToast())
            setPassword("abcdef", "abcdeg")
            assertEquals("Passwords does not match", ShadowToast.getTextOfLatestToast())
            // no bearer token: the chain stops with the connection message
            UserDefaults(app).apply { staticToken = "not-the-custom-token" }.save()
            setPassword("phone5678")
            // Unlike the local checks, this refusal comes after a request, so the test waits for
            // the text.
            compose.awaitText("Could not connect to server")
        }
    }
}
