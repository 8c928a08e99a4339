package app.utils

import com.cyrivia.vpn.TestSupport
import com.cyrivia.vpn.TestSupport.app
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Rule: the config document's URLs come in the app's stored form (Base64 of the XOR with
 * Application.ssps) and read back as plain URLs: most through their getters, the payment URL and
 * the SNI through their setters; the document's other URLs are kept as they came.
 */
@RunWith(RobolectricTestRunner::class)
class UserDefaultsUrlsTest {
    @Test
    fun theStoredConfigReadsBackAsTheBackendsPlainUrls() {
        TestSupport.startStandIns()
        TestSupport.waitUntil("Application to store the config") { UserDefaults(app).configURL.isNotEmpty() }
        val prefs = UserDefaults(app)
        val api = "http://127.0.0.1:18080/api"
        val read = mapOf(
            "configURL" to prefs.configURL, "signUpURL" to prefs.signUpURL,
            "forgotPasswordURL" to prefs.forgotPasswordURL, "resendVerificationUrl" to prefs.resendVerificationUrl,
            "phoneSignUpURL" to prefs.phoneSignUpURL, "phoneForgotPassTokenURL" to prefs.phoneForgotPassTokenURL,
            "phoneResetPassURL" to prefs.phoneResetPassURL, "bearerTokenURL" to prefs.bearerTokenURL,
            "paymentURL" to prefs.paymentURL, "sni" to prefs.sni, "privacyUrl" to prefs.privacyUrl,
        )
        val expected = mapOf(
            "configURL" to "$api/login", "signUpURL" to "$api/signup",
            "forgotPasswordURL" to "$api/forgot-password", "resendVerificationUrl" to "$api/resend-verification",
            "phoneSignUpURL" to "$api/v2/phone/signup", "phoneForgotPassTokenURL" to "$api/v2/phone/forgot-password-token",
            "phoneResetPassURL" to "$api/v2/phone/reset-password", "bearerTokenURL" to "$api/v2/auth/token",
            "paymentURL" to "$api/payment", "sni" to "gateway.localhost", "privacyUrl" to "http://127.0.0.1:18080/privacy",
        )
        assertEquals(expected, read)
    }
}
