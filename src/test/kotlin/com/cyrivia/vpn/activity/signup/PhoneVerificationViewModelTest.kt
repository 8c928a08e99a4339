/*
 * Calls PhoneVerificationViewModel directly and checks the result objects it publishes, including
 * the status code and message it derives from HTTP error bodies. answer waits until a StateFlow
 * holds a non-null value and returns it. Several calls reuse the same flow, so each repeated check
 * relies on the view model clearing the old value, or publishing the new one, before answer reads
 * it. The stored static token decides whether the bearer-token call succeeds. The endpoint URLs
 * kept in UserDefaults are repointed at a FixedReplies server or at dead addresses to reach error
 * bodies the servers never send.
 */
package com.cyrivia.vpn.activity.signup

import app.utils.UserDefaults
import com.cyrivia.vpn.AuthTestSupport
import com.cyrivia.vpn.AuthTestSupport.FixedReplies
import com.cyrivia.vpn.AuthTestSupport.stored
import com.cyrivia.vpn.TestSupport
import com.cyrivia.vpn.TestSupport.app
import com.cyrivia.vpn.activity.signup.data.ForgotPasswordTokenResult
import com.cyrivia.vpn.activity.signup.data.MobileResetPassResult
import com.cyrivia.vpn.activity.signup.data.MobileSignUpResult
import kotlinx.coroutines.flow.StateFlow
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The token-based phone calls' answers, and how their HTTP errors become the message shown. */
@RunWith(RobolectricTestRunner::class)
class PhoneVerificationViewModelTest {
    /**
     * A getter, so each use builds a fresh UserDefaults and sees the last saved values.
     */
    private val prefs get() = UserDefaults(app)

    @Before
    fun setUp() {
        TestSupport.startStandIns()
        AuthTestSupport.awaitConfig()
    }

    /**
     * Blocks on TestSupport.waitUntil until the flow holds a value, then reads it again and
     * returns it.
     */
    private fun <T> answer(result: StateFlow<T?>): T {
        TestSupport.waitUntil("the answer") { result.value != null }
        return result.value!!
    }

    @Test
    fun httpErrorsKeepTheStatusAndTheFirstFieldMessage() {
        val vm = PhoneVerificationViewModel(app)
        // no bearer token: a plain-text error is shown as it is
        vm.mobileNoSignUp("971501234567", "secret12")
        assertEquals(MobileSignUpResult("401", "Unauthenticated."), answer(vm.mobileSignUpResult))
        // With this static token saved, getBearerToken answers status 201. The sign-up retry after
        // it is then refused over the user name, not over authentication.
        prefs.apply { staticToken = "2c8a466e467050cf6e7ef82de2877d5d" }.save()
        vm.getBearerToken()
        assertEquals("201", answer(vm.bearerTokenResult).statusCode)
        // {"errors":{"username":["..."]}}: the first field's first message
        vm.mobileNoSignUp("971501234567", "secret12")
        assertEquals(MobileSignUpResult("422", "The username has already been taken."), answer(vm.mobileSignUpResult))
        // The forgot-password token call that follows uses the number saved here.
        vm.saveOtpPhoneNumber("15550100")
        vm.getForgetPasswordToken()
        assertEquals(
            ForgotPasswordTokenResult("422", "No account found for this phone number."),
            answer(vm.forgetPasswordTokenResult)
        )

        // error bodies the stand-in never gives
        FixedReplies(
            mapOf(
                "/text" to (500 to "Internal Server Error"),
                "/empty" to (500 to ""),
                "/not-a-list" to (422 to """{"errors":{"token":"expired","password":["too short"]}}"""),
                "/empty-list" to (422 to """{"errors":{"token":[]}}""")
            )
        ).use { server ->
            fun resetAt(path: String): MobileResetPassResult {
                // Each call repoints only the reset URL at one path of the fixed server and
                // returns the parsed answer.
                prefs.apply { phoneResetPassURL = stored(server.url(path)) }.save()
                vm.resetPasswordWithMobile("token", "secret12")
                return answer(vm.mobileResetPassResult)
            }
            // A plain-text body gives "Invalid error format" and an empty body gives "Unknown
            // server error", while the status is always kept.
            assertEquals(MobileResetPassResult("500", "Invalid error format"), resetAt("/text"))
            assertEquals(MobileResetPassResult("500", "Unknown server error"), resetAt("/empty"))
            // When an errors field is not a list, the whole errors object comes back as raw JSON
            // text.
            assertEquals(
                MobileResetPassResult("422", """{"token":"expired","password":["too short"]}"""),
                resetAt("/not-a-list")
            )
            // An empty message list gives an empty message.
            assertEquals(MobileResetPassResult("422", ""), resetAt("/empty-list"))
        }
        // the stand-in's 404 body has no "errors"; a closed port is no HTTP answer at all
        prefs.apply { phoneSignUpURL = stored("http://127.0.0.1:18080/api/v2/nowhere") }.save()
        vm.mobileNoSignUp("15550100", "secret12")
        // The 404 status is kept while the message falls back to the generic one.
        assertEquals(MobileSignUpResult("404", "Unknown server error"), answer(vm.mobileSignUpResult))
        prefs.apply { phoneForgotPassTokenURL = stored("http://127.0.0.1:9/api") }.save()
        vm.getForgetPasswordToken()
        // With no HTTP answer, the status becomes "0" and the message is the connection one.
        assertEquals(ForgotPasswordTokenResult("0", "Could not connect to server"), answer(vm.forgetPasswordTokenResult))
    }
}
