package com.cyrivia.vpn.activity.login

import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.utils.UserDefaults
import backend.BackendStub
import com.cyrivia.vpn.AuthTestSupport
import com.cyrivia.vpn.AuthTestSupport.FixedReplies
import com.cyrivia.vpn.AuthTestSupport.awaitStartedActivity
import com.cyrivia.vpn.AuthTestSupport.awaitText
import com.cyrivia.vpn.TestSupport
import com.cyrivia.vpn.TestSupport.app
import com.cyrivia.vpn.activity.forgot_pass.ForgotPasswordActivity
import com.cyrivia.vpn.activity.signup.PhoneVerificationActivity
import com.cyrivia.vpn.activity.signup.SignUpActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h914dp")
class LoginActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun setUp() {
        TestSupport.startStandIns()
        AuthTestSupport.awaitConfig()
    }

    private fun autoLogoutWork() =
        WorkManager.getInstance(app).getWorkInfosForUniqueWork("AutoLogout").get().single { it.state == WorkInfo.State.ENQUEUED }.id

    @Test
    fun logsInStoresTheSessionSchedulesAutoLogoutAndOpensHome() {
        // The app has already enqueued an AutoLogout run before any login.
        val scheduledAtStart = autoLogoutWork()
        AuthTestSupport.logInOnLoginScreen(compose, "demo@example.com", "demo1234")

        val prefs = UserDefaults(app)
        assertTrue(prefs.isLoggedIn)
        assertEquals("HR4624-demo@example.com", prefs.userName)
        assertEquals("demo1234", prefs.password)
        assertEquals("3", prefs.userType)
        assertTrue(prefs.serverList.contains("Frankfurt 1"))
        // login replaces the start's AutoLogout work with a fresh 12-hour one
        assertNotEquals(scheduledAtStart, autoLogoutWork())
    }

    @Test
    fun failedLoginShowsTheServersMessageAndResendsTheVerificationLink() {
        ActivityScenario.launch(LoginActivity::class.java).use {
            compose.onNodeWithText("Email or Phone").performTextInput("demo@example.com")
            compose.onNodeWithText("Password").performTextInput("wrong")
            compose.onNodeWithText("Log In").performScrollTo().performClick()
            compose.awaitText("Invalid username or password.")
            // A wrong password shows the server's message but no resend option.
            compose.onNodeWithText("Resend Verification Link").assertDoesNotExist()
        }
        // The link is read before the resend so a new one can be detected.
        val linkBefore = BackendStub.verificationLink("HR4624-unverified@example.com")
        ActivityScenario.launch(LoginActivity::class.java).use {
            compose.onNodeWithText("Email or Phone").performTextInput("unverified@example.com")
            compose.onNodeWithText("Password").performTextInput("verify1234")
            compose.onNodeWithText("Log In").performScrollTo().performClick()
            compose.awaitText("Please verify your e-mail address before logging in.")
            compose.onNodeWithText("Resend Verification Link").performScrollTo().performClick()
            compose.awaitText("A new verification link has been sent to your e-mail address.")
        }
        // the stand-in issued a new link for the account the login was sent for
        assertNotEquals(linkBefore, BackendStub.verificationLink("HR4624-unverified@example.com"))
    }

    @Test
    fun leadsToSignUpAndPasswordResetByEmailAndPhone() {
        // Robolectric only records each started activity, so the login screen stays in front and
        // every button below is tapped on it.
        ActivityScenario.launch(LoginActivity::class.java).use {
            compose.onNodeWithText("Sign Up with Email").performScrollTo().performClick()
            assertEquals(SignUpActivity::class.java.name, compose.awaitStartedActivity())
            compose.onNodeWithText("Reset by Email").performScrollTo().performClick()
            assertEquals(ForgotPasswordActivity::class.java.name, compose.awaitStartedActivity())
            // the phone flow is told which of its two paths to take
            compose.onNodeWithText("Sign Up with Phone").performScrollTo().performClick()
            assertEquals(PhoneVerificationActivity::class.java.name, compose.awaitStartedActivity())
            // The flag is stored before the phone screen is started, so it is already set when the
            // activity is asserted.
            assertEquals("phone_signup", UserDefaults(app).otpScreenFrom)
            compose.onNodeWithText("Reset by Phone").performScrollTo().performClick()
            assertEquals(PhoneVerificationActivity::class.java.name, compose.awaitStartedActivity())
            assertEquals("forgot_password", UserDefaults(app).otpScreenFrom)
        }
    }

    @Test
    fun sessionIsStoredOnlyWithServersAndClearedOnlyWhenTheAccountCannotBeUsed() {
        val repository = LoginRepository(app)
        // Seeds a logged-in session with both server lists so any clearing shows up.
        UserDefaults(app).apply { isLoggedIn = true; duServerList = "du"; etisalatServerList = "etisalat" }.save()
        // an ordinary refusal leaves the earlier session alone
        assertEquals("0", repository.login("HR4624-demo@example.com", "wrong").blockingGet().responseCode)
        assertTrue(UserDefaults(app).isLoggedIn)

        // Each path maps to an HTTP status and a body, returned as given to whatever the config
        // URL points at.
        FixedReplies(
            mapOf(
                "/cannot-use" to (200 to """{"response_code":"0","message":"You cannot use this account here."}"""),
                "/no-servers" to (200 to """{"response_code":"1","message":"ok","expire_in_days":"3",""" +
                    """"ip_bundle":[],"validity_date":"","user_type":"3","user_status":"0"}""")
            )
        ).use { server ->
            UserDefaults(app).apply { configURL = AuthTestSupport.stored(server.url("/cannot-use")) }.save()
            // The server's message reaches the caller as sent.
            assertEquals("You cannot use this account here.", repository.login("a", "b").blockingGet().message)
            UserDefaults(app).let {
                // This refusal clears the login flag and both stored server lists.
                assertFalse(it.isLoggedIn)
                assertEquals("", it.duServerList)
                assertEquals("", it.etisalatServerList)
            }
            // a "1" without servers stores no session
            UserDefaults(app).apply { configURL = AuthTestSupport.stored(server.url("/no-servers")) }.save()
            // A response code of 1 is passed on even though ip_bundle is empty.
            assertEquals("1", repository.login("a", "b").blockingGet().responseCode)
            UserDefaults(app).let {
                // With no servers in the reply, neither the login flag, the user name nor the
                // server list is stored.
                assertFalse(it.isLoggedIn)
                assertEquals("", it.userName)
                assertEquals("", it.serverList)
            }
        }
    }
}
