/*
 * Wraps Firebase phone sign-in and the signup and password-reset HTTP calls, keeping values in
 * UserDefaults. The calls must come in order: sendOTP starts verification, the caller hands the
 * verification ID and resend token to storeVerificationData, and only then can verifyOTP build a
 * credential. Each API method takes one response on the IO scheduler and parses it as JSON. A
 * status_code of "201" yields the server message, any other status yields the errors field, and an
 * empty body yields status "0". The phone number stored by saveOtpPhoneNumber is sent by the
 * forgot-password and reset calls.
 */
package com.cyrivia.vpn.activity.signup

import android.app.Activity
import app.utils.UserDefaults
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.PhoneAuthOptions
import com.google.firebase.auth.PhoneAuthProvider
import com.cyrivia.vpn.Application
import com.cyrivia.vpn.activity.signup.data.BearerTokenResult
import com.cyrivia.vpn.activity.signup.data.ForgotPasswordTokenResult
import com.cyrivia.vpn.activity.signup.data.MobileResetPassResult
import com.cyrivia.vpn.activity.signup.data.MobileSignUpResult
import com.cyrivia.vpn.requestHandler.ApiUtils
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.tasks.await
import org.json.JSONObject

class PhoneAuthRepository(
    private val auth: FirebaseAuth,
    application: Application
) {
    /**
     * Set only by storeVerificationData. verifyOTP dereferences it with !!, so calling verifyOTP
     * first throws NullPointerException.
     */
    private var storedVerificationId: String? = null
    private var resendToken: PhoneAuthProvider.ForceResendingToken? = null

    /**
     * A shared store: each setter below assigns a field and then calls save(), and the API calls
     * read their URLs from it.
     */
    val userDefaults = UserDefaults(application.applicationContext)

    fun sendOTP(
        phoneNumber: String,
        activity: Activity,
        callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks
    ) {
        // Verification gives up after 60 seconds. Results such as code sent, instant verification
        // or failure go to the callbacks, not to a return value.
        val options = PhoneAuthOptions.newBuilder(auth)
            .setPhoneNumber(phoneNumber)
            .setTimeout(60L, TimeUnit.SECONDS)
            .setActivity(activity)
            .setCallbacks(callbacks)
            .build()
        PhoneAuthProvider.verifyPhoneNumber(options)
    }

    fun storeVerificationData(
        verificationId: String,
        token: PhoneAuthProvider.ForceResendingToken
    ) {
        storedVerificationId = verificationId
        resendToken = token
    }

    suspend fun verifyOTP(code: String): FirebaseUser? {
        // This combines the ID from storeVerificationData with the user's code. await() suspends
        // until sign-in ends and throws if the Firebase task fails.
        val credential = PhoneAuthProvider.getCredential(storedVerificationId!!, code)
        return auth.signInWithCredential(credential).await().user
    }

    /* Api calls */
    fun getBearerToken(): Single<BearerTokenResult> {
        // Unlike the other calls, this goes through getAPIService with the static token. A missing
        // URL or token is sent as an empty string, and firstOrError fails if no response is
        // emitted.
        return ApiUtils
            .getAPIService()
            .getBearerToken(
                url = userDefaults.bearerTokenURL.orEmpty(),
                staticToken = userDefaults.staticToken.orEmpty()
            )
            .firstOrError()
            .subscribeOn(Schedulers.io())
            .map { response ->
                if (!response.isNullOrEmpty()) {
                    // The JSONObject constructor throws on a malformed body; onErrorReturn below
                    // turns that and any network error into a status "0" result.
                    val jsonObject = JSONObject(response)
                    // optString returns numbers as text, so both "201" and a numeric 201 in the
                    // JSON match the check below.
                    val statusCode = jsonObject.optString("status_code", "0")
                    if (statusCode == "201") {
                        // getString throws if message is absent, even on status 201, which also
                        // ends in the onErrorReturn fallback.
                        val message = jsonObject.getString("message")
                        val resultObj = jsonObject.optJSONObject("result")
                        val token = resultObj?.optString("token")
                        // If result is missing, token is null and null is stored; if result exists
                        // without a token key, optString gives "".
                        userDefaults.bearerToken = token
                        userDefaults.save()
                        BearerTokenResult(
                            statusCode = statusCode,
                            message = message,
                        )
                    } else {
                        val errors = jsonObject.optString("errors")
                        BearerTokenResult(
                            statusCode = statusCode,
                            message = errors,
                        )
                    }
                } else {
                    BearerTokenResult(
                        statusCode = "0",
                        message = "Empty Response",
                    )
                }
            }
            .onErrorReturn { error ->
                BearerTokenResult(
                    statusCode = "0",
                    message = error.localizedMessage ?: "Network/Parsing error",
                )
            }
    }

    fun signUpWithMobileNo(userName: String, password: String): Single<MobileSignUpResult> {
        // There is no onErrorReturn in this chain, so network and JSON errors reach the subscriber
        // as onError instead of a status "0" result.
        return ApiUtils
            .getTokenBasedAPIService()
            .signUpWithMobileNo(
                userDefaults.phoneSignUpURL.orEmpty(),
                userName,
                password,
            )
            .firstOrError()
            .subscribeOn(Schedulers.io())
            .map { response ->
                if (!response.isNullOrEmpty()) {
                    val jsonObject = JSONObject(response)
                    val statusCode = jsonObject.optString("status_code", "0")
                    if (statusCode == "201") {
                        val message = jsonObject.getString("message")
                        MobileSignUpResult(
                            statusCode = statusCode,
                            message = message,
                        )
                    } else {
                        val errors = jsonObject.optString("errors")
                        MobileSignUpResult(
                            statusCode = statusCode,
                            message = errors,
                        )
                    }
                } else {
                    MobileSignUpResult(
                        statusCode = "0",
                        message = "Empty Response",
                    )
                }
            }
    }

    fun getForgotPasswordToken(): Single<ForgotPasswordTokenResult> {
        // The phone number is read from the value saved by saveOtpPhoneNumber, so it must be
        // stored first or an empty string is sent. As with signup, failures surface as onError.
        return ApiUtils
            .getTokenBasedAPIService()
            .getForgotPasswordToken(
                userDefaults.phoneForgotPassTokenURL.orEmpty(),
                getOtpPhoneNumber(),
                "2",
            )
            .firstOrError()
            .subscribeOn(Schedulers.io())
            .map { response ->
                if (!response.isNullOrEmpty()) {
                    val jsonObject = JSONObject(response)
                    val statusCode = jsonObject.optString("status_code", "0")
                    if (statusCode == "201") {
                        val message = jsonObject.getString("message")
                        val resultObj = jsonObject.optJSONObject("result")
                        // On status 201 with no result object, the token falls back to "" instead
                        // of null.
                        val resetToken = resultObj?.optString("token") ?: ""
                        ForgotPasswordTokenResult(
                            statusCode = statusCode,
                            message = message,
                            token = resetToken
                        )
                    } else {
                        val errors = jsonObject.optString("errors")
                        ForgotPasswordTokenResult(
                            statusCode = statusCode,
                            message = errors,
                        )
                    }
                } else {
                    ForgotPasswordTokenResult(
                        statusCode = "0",
                        message = "Empty Response",
                    )
                }
            }
    }

    fun resetPasswordWithPhone(token: String, password: String): Single<MobileResetPassResult> {
        // Like the forgot-password call, it uses the saved OTP phone number. The same password
        // value fills both password arguments.
        return ApiUtils
            .getTokenBasedAPIService()
            .resetPasswordWithPhone(
                userDefaults.phoneResetPassURL.orEmpty(),
                getOtpPhoneNumber(),
                token,
                "2",
                password,
                password,
            )
            .firstOrError()
            .subscribeOn(Schedulers.io())
            .map { response ->
                if (!response.isNullOrEmpty()) {
                    val jsonObject = JSONObject(response)
                    val statusCode = jsonObject.optString("status_code", "0")
                    if (statusCode == "201") {
                        val message = jsonObject.getString("message")
                        MobileResetPassResult(
                            statusCode = statusCode,
                            message = message,
                        )
                    } else {
                        val errors = jsonObject.optString("errors")
                        MobileResetPassResult(
                            statusCode = statusCode,
                            message = errors,
                        )
                    }
                } else {
                    MobileResetPassResult(
                        statusCode = "0",
                        message = "Empty Response",
                    )
                }
            }
    }

    /**
     * Persists at once, since getForgotPasswordToken and resetPasswordWithPhone read this value
     * back from the store, not from memory.
     */
    fun saveOtpPhoneNumber(phoneNumber: String) {
        userDefaults.otpPhoneNumber = phoneNumber
        userDefaults.save()
    }

    /**
     * Returns an empty string if no number was ever saved.
     */
    fun getOtpPhoneNumber(): String {
        return userDefaults.otpPhoneNumber.orEmpty()
    }

    fun saveUserName(userName: String) {
        userDefaults.userName = userName
        userDefaults.save()
    }

    fun savePassword(password: String) {
        userDefaults.password = password
        userDefaults.save()
    }

    /**
     * Stored as given; getOtpScreenFrom reads it back, giving "" when unset.
     */
    fun saveOtpScreenFrom(screenFrom: String) {
        userDefaults.otpScreenFrom = screenFrom
        userDefaults.save()
    }

    fun getOtpScreenFrom(): String {
        return userDefaults.otpScreenFrom.orEmpty()
    }
}
