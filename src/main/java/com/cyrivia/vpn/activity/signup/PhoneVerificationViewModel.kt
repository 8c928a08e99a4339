/*
 * Runs phone-number sign-up and password reset. It starts Firebase phone verification and folds
 * both the verification callbacks and manual code checks into one AuthUiState flow. Server calls
 * go through the repository, and their results land in separate nullable StateFlows. Each server
 * call first resets its flow to null, subscribes to the repository's RxJava stream, moves delivery
 * to the main thread, and writes either the server's result or an error result built from the HTTP
 * status and body. The verification id reaches the repository only through onCodeSent, while
 * verifyOTP passes just the typed code, so a manual check comes after a sendOTP whose code was
 * sent.
 */
package com.cyrivia.vpn.activity.signup

import android.app.Activity

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import com.google.firebase.FirebaseException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider
import com.cyrivia.vpn.Application
import com.cyrivia.vpn.R
import com.cyrivia.vpn.activity.signup.data.BearerTokenResult
import com.cyrivia.vpn.activity.signup.data.CountryFlagAndCode
import com.cyrivia.vpn.activity.signup.data.ForgotPasswordTokenResult
import com.cyrivia.vpn.activity.signup.data.MobileResetPassResult
import com.cyrivia.vpn.activity.signup.data.MobileSignUpResult

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

import org.json.JSONObject

import retrofit2.HttpException

/**
 * Takes the app's own Application subclass, which AndroidViewModel accepts as the platform
 * Application; the same instance is handed on to the repository.
 */
class PhoneVerificationViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Created once per ViewModel, so verification data stored by onCodeSent lasts as long as this
     * ViewModel and is shared by every later verifyOTP call.
     */
    private val repository = PhoneAuthRepository(FirebaseAuth.getInstance(), application)

    /**
     * Single source of UI state for the OTP flow; every writer replaces it with a copy of the
     * current value, so fields a step does not name keep their previous values.
     */
    private val _uiState = MutableStateFlow(AuthUiState())
    /**
     * Read-only view of the same flow; a new collector gets the latest AuthUiState at once, and an
     * update equal to the current value is not emitted again.
     */
    val uiState: StateFlow<AuthUiState> = _uiState

    /**
     * Collects every Rx subscription started below so onCleared can dispose them together; a
     * request still running then delivers nothing to the result flows.
     */
    private val disposables = CompositeDisposable()
    /**
     * Null means no answer yet: getBearerToken sets it back to null before each request, so an
     * observer can tell a fresh result from the previous one.
     */
    private val _bearerTokenResult = MutableStateFlow<BearerTokenResult?>(null)
    /**
     * Refers to the same MutableStateFlow object as the private field, so observers see every
     * value getBearerToken writes.
     */
    var bearerTokenResult = _bearerTokenResult

    /**
     * Holds the latest sign-up outcome; null before the first request and while a request is
     * pending.
     */
    private val _mobileSignUpResult = MutableStateFlow<MobileSignUpResult?>(null)
    /**
     * Same object as the private field, so sign-up results and mapped errors both appear here.
     */
    var mobileSignUpResult = _mobileSignUpResult

    /**
     * Holds the latest outcome of the password-reset token request, or null while none has
     * arrived.
     */
    private val _forgetPasswordTokenResult = MutableStateFlow<ForgotPasswordTokenResult?>(null)
    var forgetPasswordTokenResult = _forgetPasswordTokenResult

    /**
     * Holds the latest outcome of resetting the password by phone, or null while a request is
     * pending.
     */
    private val _mobileResetPassResult = MutableStateFlow<MobileResetPassResult?>(null)
    var mobileResetPassResult = _mobileResetPassResult

    /**
     * One callbacks object serves every sendOTP call; its three methods update _uiState and
     * coordinate through the isAutoVerificationStarted flag, which onVerificationCompleted sets
     * and onCodeSent checks after its delay.
     */
    private val callbacks = object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
        // Runs when Firebase obtains the credential without the user typing a code; the state is
        // first marked as sent and auto-verifying, then the sign-in result decides isOTPVerified.
        override fun onVerificationCompleted(credential: PhoneAuthCredential) {
            // Setting isAutoVerificationStarted here, before the sign-in starts, is what stops the
            // delayed update in onCodeSent from later putting isOTPVerified back to false.
            _uiState.value = _uiState.value.copy(
                isOTPSent = true,
                isOTPVerified = false,
                isAutoVerificationStarted = true,
                isLoading = false
            )
            // await() turns the sign-in Task into a suspend call inside viewModelScope, so the
            // wait is dropped if the ViewModel is cleared.
            viewModelScope.launch {
                // A failed sign-in leaves isAutoVerificationStarted true, so the delayed check in
                // onCodeSent still skips its update and the error set below stays visible.
                try {
                    // The credential itself signs in, so a verification the platform completed
                    // without an SMS (smsCode null) works as well.
                    val user = FirebaseAuth.getInstance().signInWithCredential(credential).await().user
                    // user is taken from the sign-in result as it is; FirebaseAuth.getInstance()
                    // here returns the same default instance the repository was built with.
                    _uiState.value = _uiState.value.copy(
                        isOTPSent = true,
                        isOTPVerified = true,
                        isLoading = false,
                        user = user
                    )
                } catch (e: Exception) {
                    // isOTPVerified drops back to false while isOTPSent stays true.
                    // The user can then still enter the code by hand.
                    _uiState.value = _uiState.value.copy(
                        isOTPSent = true,
                        isOTPVerified = false,
                        isLoading = false,
                        error = e.message
                    )
                }
            }
        }

        // Clears all three flags and loading, and carries the exception message into error; any
        // verification data already stored in the repository is left as it was.
        override fun onVerificationFailed(e: FirebaseException) {
            _uiState.value = _uiState.value.copy(
                isOTPSent = false,
                isOTPVerified = false,
                isAutoVerificationStarted = false,
                isLoading = false,
                error = e.message
            )
        }

        // Firebase calls this once the SMS has been sent, passing the verification id and the
        // resend token.
        override fun onCodeSent(verificationId: String, token: PhoneAuthProvider.ForceResendingToken) {
            // Stored before the delay, so a code the user types during the two-second wait can
            // already be checked.
            repository.storeVerificationData(verificationId, token)
            // The launch keeps the callback itself non-blocking; the wait runs on the coroutine
            // and is cancelled if the ViewModel is cleared.
            viewModelScope.launch {
                delay(2000) // Wait for potential auto-verification
                // Example: if onVerificationCompleted runs 500 ms after onCodeSent, the flag is
                // already true at the 2000 ms check and this update is skipped, so a quick
                // automatic sign-in keeps isOTPVerified true; if no automatic completion comes,
                // the screen gets isOTPSent true and loading false at 2000 ms.
                if (!_uiState.value.isAutoVerificationStarted) {
                    // A second sendOTP within those 2000 ms resets the flag to false, so the
                    // earlier coroutine's check then passes and it marks the code as sent.
                    _uiState.value = _uiState.value.copy(
                        isOTPSent = true,
                        isOTPVerified = false,
                        isAutoVerificationStarted = false,
                        isLoading = false
                    )
                }
            }
        }
    }

    /**
     * Starts a new verification; the activity goes to the repository together with the shared
     * callbacks, which report the outcome to _uiState later.
     */
    fun sendOTP(phoneNumber: String, activity: Activity) {
        // Resets every flag and raises loading before the request, so flags from an earlier
        // attempt do not carry over; the error field is cleared as well.
        _uiState.value = _uiState.value.copy(
            isOTPSent = false,
            isOTPVerified = false,
            isAutoVerificationStarted = false,
            isLoading = true,
            error = ""
        )
        // Returns at once; the outcome arrives only through the callbacks, so isLoading stays true
        // until one of them runs, which after onCodeSent means the extra 2000 ms wait.
        repository.sendOTP(phoneNumber, activity, callbacks)
    }

    /**
     * Checks a code the user typed. Unlike the automatic path, it leaves isOTPSent as it is and
     * only changes the loading, completion and error fields.
     */
    fun verifyOTP(code: String) {
        // Each call launches its own coroutine, so two quick calls can finish in either order and
        // whichever finishes last sets the state.
        viewModelScope.launch {
            // Any exception thrown by the repository lands in the catch block, and its message
            // becomes the error.
            try {
                // isOTPVerified keeps its old value while loading; only the outcome below changes
                // it.
                _uiState.value = _uiState.value.copy(
                    isLoading = true,
                    error = ""
                )
                // Reaching the next step at all counts as success, so isOTPVerified becomes true
                // whatever value user holds.
                val user = repository.verifyOTP(code)
                _uiState.value = _uiState.value.copy(
                    isOTPVerified = true,
                    isLoading = false,
                    user = user
                )

            } catch (e: Exception) {
                // A failed check leaves isOTPSent unchanged, so the code-entry state survives and
                // another code can be tried without a new sendOTP.
                _uiState.value = _uiState.value.copy(
                    isOTPVerified = false,
                    isLoading = false,
                    error = e.message,
                )

            }

         
        }
    }

/**
 * Requests a bearer token; unlike the three server calls below, it does not read HTTP errors, so
 * every failure, including a 4xx or 5xx response, becomes code "0" with the connection message.
 */
fun getBearerToken() {
        // Reset first, so an observer still holding the value from a previous call sees null and
        // then the new result.
        _bearerTokenResult.value = null
        // observeOn moves only the delivery of results to the main thread; the repository's stream
        // decides which thread the request itself runs on.
        disposables.add(
            repository.getBearerToken()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { result ->
                        _bearerTokenResult.value = result
                    },
                    { _ ->
                        _bearerTokenResult.value =
                            BearerTokenResult("0", "Could not connect to server")
                    }
                )
        )
        }

    /**
     * Sends the user name and password for mobile sign-up; success writes the server's result as
     * is, and failures are turned into a MobileSignUpResult carrying a code and a message.
     */
    fun mobileNoSignUp(userName: String, password: String) {
        // Null marks the request as in flight until one of the two handlers below writes an
        // outcome.
        _mobileSignUpResult.value = null
        // Nothing removes the subscription from disposables before onCleared, so each call adds
        // one more entry until the ViewModel is cleared.
        disposables.add(
            repository.signUpWithMobileNo(userName, password)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { result ->
                        _mobileSignUpResult.value = result
                    },
                    { error ->
                        if (error is HttpException) {
                            // The HTTP status becomes the result's code as a string, so a 422
                            // response gives "422"; non-HTTP failures use "0" instead.
                            val errorCode = error.code().toString()
                            // string() consumes the error body, which can be read only once; a
                            // missing response or body gives null.
                            val errorBody = error.response()?.errorBody()?.string()
                            // There are three outcomes. No body gives "Unknown server error". A
                            // body that is not a JSON object gives "Invalid error format". A JSON
                            // object gives its errors entry, or the unknown-error text when that
                            // key is absent.
                            val rawMessage = try {
                                // optString turns a nested object into its JSON text: for a body
                                // {"errors":{"phone":["taken"]}}, rawMessage is
                                // {"phone":["taken"]}, which extractErrorMessage then reduces to
                                // "taken".
                                if (errorBody.isNullOrEmpty()) "Unknown server error"
                                else JSONObject(errorBody).optString("errors", "Unknown server error")
                            } catch (jsonException: Exception) {
                                "Invalid error format"
                            }
                            // Error responses travel through the same flow as successes, so
                            // observers tell them apart by the code field.
                            _mobileSignUpResult.value = MobileSignUpResult(
                                errorCode,
                                extractErrorMessage(rawMessage)
                            )
                }
                        else{
                            // Timeouts, lost connections and any other failure that is not an
                            // HttpException share this one fixed message with code "0".
                            _mobileSignUpResult.value =
                                MobileSignUpResult("0", "Could not connect to server")
                        }
            }
        )
    )
    }

    /**
     * Fetches a password-reset token; its error mapping is the same as in mobileNoSignUp and
     * resetPasswordWithMobile, so a change to the server's error format has to be made in all
     * three.
     */
    fun getForgetPasswordToken() {
        // Null until this request answers, replacing any token result from an earlier call.
        _forgetPasswordTokenResult.value = null
        disposables.add(
            repository.getForgotPasswordToken()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { result ->
                        _forgetPasswordTokenResult.value = result
                    },
                    { error ->
                        if (error is HttpException) {
                            // Same status-to-string mapping as above: a 404 response becomes
                            // "404".
                            val errorCode = error.code().toString()
                            val errorBody = error.response()?.errorBody()?.string()
                            // A body like {"errors":"Too many requests"} yields the plain text,
                            // which extractErrorMessage cannot parse as an object and so returns
                            // unchanged.
                            val rawMessage = try {
                                if (errorBody.isNullOrEmpty()) "Unknown server error"
                                else JSONObject(errorBody).optString("errors", "Unknown server error")
                            } catch (jsonException: Exception) {
                                "Invalid error format"
                            }
                            // The error result shares the flow with a successful token result;
                            // observers check the code to tell them apart.
                            _forgetPasswordTokenResult.value = ForgotPasswordTokenResult(
                                errorCode,
                                extractErrorMessage(rawMessage)
                            )
                        }
                        else{
                            // Any failure that is not an HttpException ends here with code "0".
                            _forgetPasswordTokenResult.value =
                                ForgotPasswordTokenResult("0", "Could not connect to server")
                        }
                    }
                )
        )
    }

    /**
     * Sends the given token and new password; results and errors follow the same mapping as the
     * other two server calls.
     */
    fun resetPasswordWithMobile(token: String, password: String) {
        // Reset before subscribing, so a repeated attempt shows its own outcome rather than the
        // previous one.
        _mobileResetPassResult.value = null
        disposables.add(
            repository.resetPasswordWithPhone(token, password)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { result ->
                        _mobileResetPassResult.value = result
                    },
                    { error ->
                        if (error is HttpException) {
                            val errorCode = error.code().toString()
                            val errorBody = error.response()?.errorBody()?.string()
                            // If the body is not JSON, for example an HTML error page, JSONObject
                            // throws and the message becomes "Invalid error format".
                            val rawMessage = try {
                                if (errorBody.isNullOrEmpty()) "Unknown server error"
                                else JSONObject(errorBody).optString("errors", "Unknown server error")
                            } catch (jsonException: Exception) {
                                "Invalid error format"
                            }
                            // The code string is the HTTP status, as in the other handlers, and
                            // the message is the extracted first field error.
                            _mobileResetPassResult.value = MobileResetPassResult(
                                errorCode,
                                extractErrorMessage(rawMessage)
                            )
                        }
                        else{
                            _mobileResetPassResult.value =
                                MobileResetPassResult("0", "Could not connect to server")
                        }
                    }
                )
        )
    }

    // Returns the first message of the first error field, or the input itself
    private fun extractErrorMessage(input: String): String {
        // Any parse failure, including plain text or a top-level JSON array, falls back to
        // returning the input unchanged.
        return try {
            val json = JSONObject(input)
            // Only the first key the JSONObject iterator yields is used, and messages under later
            // keys are dropped; an empty object has no key and returns the input.
            val firstKey = json.keys().asSequence().firstOrNull()
            // If that key's value is not an array, optJSONArray gives null and the whole input is
            // returned; otherwise the first element is returned, so {"password":["too
            // short","needs a digit"]} gives "too short", and an empty array yields an empty
            // string.
            if (firstKey != null) json.optJSONArray(firstKey)?.optString(0) ?: input else input
        } catch (e: Exception) {
            input
        }
    }

    /**
     * This and the following save and get calls pass straight through to the repository; this
     * ViewModel keeps none of these values itself.
     */
    fun saveOtpPhoneNumber(phoneNumber: String) {
        repository.saveOtpPhoneNumber(phoneNumber)
    }

    /**
     * Returns whatever the repository holds; nothing here checks that saveOtpPhoneNumber ran
     * first.
     */
    fun getOtpPhoneNumber(): String {
        return repository.getOtpPhoneNumber()
    }

    /**
     * Records which screen opened OTP entry as a plain string; the allowed values are not checked
     * here.
     */
    fun saveOtpScreenFrom(otpFromScreen: String) {
        repository.saveOtpScreenFrom(otpFromScreen)
    }

    fun getOtpScreenFrom(): String {
        return repository.getOtpScreenFrom()
    }
    fun saveUserName(userName: String) {
        repository.saveUserName(userName)
    }

    /**
     * The password reaches the repository as given, with no check or change in this class.
     */
    fun savePassword(password: String) {
        repository.savePassword(password)
    }

    /**
     * Builds a new list on every call, so a caller that needs it often can keep the returned list.
     */
    fun getAllCountryCode(): List<CountryFlagAndCode>{
        // Each entry holds a two-letter code, display name, dial code with a leading plus, and a
        // flag drawable. Dial codes repeat: "+1" serves Canada, the United States and Puerto Rico,
        // and "+44" serves the United Kingdom and Jersey. A lookup by dial code alone can
        // therefore match several entries, while the two-letter code tells them apart. Some dial
        // codes include area digits, such as "+1684", and the minor outlying islands reuse the
        // United States flag.
        return listOf(
            CountryFlagAndCode("AF", "Afghanistan", "+93", R.drawable.flag_afghanistan),
            CountryFlagAndCode("AL", "Albania", "+355", R.drawable.flag_albania),
            CountryFlagAndCode("DZ", "Algeria", "+213", R.drawable.flag_algeria),
            CountryFlagAndCode("AS", "American Samoa", "+1684", R.drawable.flag_american_samoa),
            CountryFlagAndCode("AD", "Andorra", "+376", R.drawable.flag_andorra),
            CountryFlagAndCode("AO", "Angola", "+244", R.drawable.flag_angola),
            CountryFlagAndCode("AI", "Anguilla", "+1264", R.drawable.flag_anguilla),
            CountryFlagAndCode("AQ", "Antarctica", "+672", R.drawable.flag_antarctica),
            CountryFlagAndCode("AG", "Antigua and Barbuda", "+1268", R.drawable.flag_antigua_and_barbuda),
            CountryFlagAndCode("AR", "Argentina", "+54", R.drawable.flag_argentina),
            CountryFlagAndCode("AM", "Armenia", "+374", R.drawable.flag_armenia),
            CountryFlagAndCode("AW", "Aruba", "+297", R.drawable.flag_aruba),
            CountryFlagAndCode("AU", "Australia", "+61", R.drawable.flag_australia),
            CountryFlagAndCode("AT", "Austria", "+43", R.drawable.flag_austria),
            CountryFlagAndCode("AZ", "Azerbaijan", "+994", R.drawable.flag_azerbaijan),
            CountryFlagAndCode("BS", "Bahamas", "+1242", R.drawable.flag_bahamas),
            CountryFlagAndCode("BH", "Bahrain", "+973", R.drawable.flag_bahrain),
            CountryFlagAndCode("BD", "Bangladesh", "+880", R.drawable.flag_bangladesh),
            CountryFlagAndCode("BB", "Barbados", "+1246", R.drawable.flag_barbados),
            CountryFlagAndCode("BY", "Belarus", "+375", R.drawable.flag_belarus),
            CountryFlagAndCode("BE", "Belgium", "+32", R.drawable.flag_belgium),
            CountryFlagAndCode("BZ", "Belize", "+501", R.drawable.flag_belize),
            CountryFlagAndCode("BJ", "Benin", "+229", R.drawable.flag_benin),
            CountryFlagAndCode("BM", "Bermuda", "+1441", R.drawable.flag_bermuda),
            CountryFlagAndCode("BT", "Bhutan", "+975", R.drawable.flag_bhutan),
            CountryFlagAndCode("BO", "Bolivia", "+591", R.drawable.flag_bolivia),
            CountryFlagAndCode("BQ", "Bonaire, Sint Eustatius and Saba", "+599", R.drawable.flag_bonaire),
            CountryFlagAndCode("BA", "Bosnia and Herzegovina", "+387", R.drawable.flag_bosnia),
            CountryFlagAndCode("BW", "Botswana", "+267", R.drawable.flag_botswana),
            CountryFlagAndCode("BV", "Bouvet Island", "+47", R.drawable.flag_bouvet),
            CountryFlagAndCode("BR", "Brazil", "+55", R.drawable.flag_brazil),
            CountryFlagAndCode("IO", "British Indian Ocean Territory", "+246", R.drawable.flag_british_indian_ocean_territory),
            CountryFlagAndCode("BN", "Brunei Darussalam", "+673", R.drawable.flag_brunei),
            CountryFlagAndCode("BG", "Bulgaria", "+359", R.drawable.flag_bulgaria),
            CountryFlagAndCode("BF", "Burkina Faso", "+226", R.drawable.flag_burkina_faso),
            CountryFlagAndCode("BI", "Burundi", "+257", R.drawable.flag_burundi),
            CountryFlagAndCode("KH", "Cambodia", "+855", R.drawable.flag_cambodia),
            CountryFlagAndCode("CM", "Cameroon", "+237", R.drawable.flag_cameroon),
            CountryFlagAndCode("CA", "Canada", "+1", R.drawable.flag_canada),
            CountryFlagAndCode("CV", "Cape Verde", "+238", R.drawable.flag_cape_verde),
            CountryFlagAndCode("KY", "Cayman Islands", "+1345", R.drawable.flag_cayman_islands),
            CountryFlagAndCode("CF", "Central African Republic", "+236", R.drawable.flag_central_african_republic),
            CountryFlagAndCode("TD", "Chad", "+235", R.drawable.flag_chad),
            CountryFlagAndCode("CL", "Chile", "+56", R.drawable.flag_chile),
            CountryFlagAndCode("CN", "China", "+86", R.drawable.flag_china),
            CountryFlagAndCode("CX", "Christmas Island", "+61", R.drawable.flag_christmas),
            CountryFlagAndCode("CC", "Cocos (Keeling) Islands", "+61", R.drawable.flag_cocos),
            CountryFlagAndCode("CO", "Colombia", "+57", R.drawable.flag_colombia),
            CountryFlagAndCode("KM", "Comoros", "+269", R.drawable.flag_comoros),
            CountryFlagAndCode("CG", "Congo", "+242", R.drawable.flag_republic_of_the_congo),
            CountryFlagAndCode("CD", "Congo, Democratic Republic of the", "+243", R.drawable.flag_democratic_republic_of_the_congo),
            CountryFlagAndCode("CK", "Cook Islands", "+682", R.drawable.flag_cook_islands),
            CountryFlagAndCode("CR", "Costa Rica", "+506", R.drawable.flag_costa_rica),
            CountryFlagAndCode("CI", "Côte d'Ivoire", "+225", R.drawable.flag_cote_divoire),
            CountryFlagAndCode("HR", "Croatia", "+385", R.drawable.flag_croatia),
            CountryFlagAndCode("CU", "Cuba", "+53", R.drawable.flag_cuba),
            CountryFlagAndCode("CW", "Curaçao", "+599", R.drawable.flag_curacao),
            CountryFlagAndCode("CY", "Cyprus", "+357", R.drawable.flag_cyprus),
            CountryFlagAndCode("CZ", "Czech Republic", "+420", R.drawable.flag_czech_republic),
            CountryFlagAndCode("DK", "Denmark", "+45", R.drawable.flag_denmark),
            CountryFlagAndCode("DJ", "Djibouti", "+253", R.drawable.flag_djibouti),
            CountryFlagAndCode("DM", "Dominica", "+1767", R.drawable.flag_dominica),
            CountryFlagAndCode("DO", "Dominican Republic", "+1", R.drawable.flag_dominican_republic),
            CountryFlagAndCode("EC", "Ecuador", "+593", R.drawable.flag_ecuador),
            CountryFlagAndCode("EG", "Egypt", "+20", R.drawable.flag_egypt),
            CountryFlagAndCode("SV", "El Salvador", "+503", R.drawable.flag_el_salvador),
            CountryFlagAndCode("GQ", "Equatorial Guinea", "+240", R.drawable.flag_equatorial_guinea),
            CountryFlagAndCode("ER", "Eritrea", "+291", R.drawable.flag_eritrea),
            CountryFlagAndCode("EE", "Estonia", "+372", R.drawable.flag_estonia),
            CountryFlagAndCode("SZ", "Eswatini", "+268", R.drawable.flag_eswatini),
            CountryFlagAndCode("ET", "Ethiopia", "+251", R.drawable.flag_ethiopia),
            CountryFlagAndCode("FK", "Falkland Islands (Malvinas)", "+500", R.drawable.flag_falkland_islands),
            CountryFlagAndCode("FO", "Faroe Islands", "+298", R.drawable.flag_faroe_islands),
            CountryFlagAndCode("FJ", "Fiji", "+679", R.drawable.flag_fiji),
            CountryFlagAndCode("FI", "Finland", "+358", R.drawable.flag_finland),
            CountryFlagAndCode("FR", "France", "+33", R.drawable.flag_france),
            CountryFlagAndCode("GF", "French Guiana", "+594", R.drawable.flag_french_guiana),
            CountryFlagAndCode("PF", "French Polynesia", "+689", R.drawable.flag_french_polynesia),
            CountryFlagAndCode("TF", "French Southern Territories", "+262", R.drawable.flag_french_southern_territories),
            CountryFlagAndCode("GA", "Gabon", "+241", R.drawable.flag_gabon),
            CountryFlagAndCode("GM", "Gambia", "+220", R.drawable.flag_gambia),
            CountryFlagAndCode("GE", "Georgia", "+995", R.drawable.flag_georgia),
            CountryFlagAndCode("DE", "Germany", "+49", R.drawable.flag_germany),
            CountryFlagAndCode("GH", "Ghana", "+233", R.drawable.flag_ghana),
            CountryFlagAndCode("GI", "Gibraltar", "+350", R.drawable.flag_gibraltar),
            CountryFlagAndCode("GR", "Greece", "+30", R.drawable.flag_greece),
            CountryFlagAndCode("GL", "Greenland", "+299", R.drawable.flag_greenland),
            CountryFlagAndCode("GD", "Grenada", "+1473", R.drawable.flag_grenada),
            CountryFlagAndCode("GP", "Guadeloupe", "+590", R.drawable.flag_guadeloupe),
            CountryFlagAndCode("GU", "Guam", "+1671", R.drawable.flag_guam),
            CountryFlagAndCode("GT", "Guatemala", "+502", R.drawable.flag_guatemala),
            CountryFlagAndCode("GG", "Guernsey", "+44", R.drawable.flag_guernsey),
            CountryFlagAndCode("GN", "Guinea", "+224", R.drawable.flag_guinea),
            CountryFlagAndCode("GW", "Guinea-Bissau", "+245", R.drawable.flag_guinea_bissau),
            CountryFlagAndCode("GY", "Guyana", "+592", R.drawable.flag_guyana),
            CountryFlagAndCode("HT", "Haiti", "+509", R.drawable.flag_haiti),
            CountryFlagAndCode("HM", "Heard Island and McDonald Islands", "+672", R.drawable.flag_heard_and_mcdonald_islands),
            CountryFlagAndCode("VA", "Holy See (Vatican City State)", "+379", R.drawable.flag_vatican_city),
            CountryFlagAndCode("HN", "Honduras", "+504", R.drawable.flag_honduras),
            CountryFlagAndCode("HK", "Hong Kong", "+852", R.drawable.flag_hong_kong),
            CountryFlagAndCode("HU", "Hungary", "+36", R.drawable.flag_hungary),
            CountryFlagAndCode("IS", "Iceland", "+354", R.drawable.flag_iceland),
            CountryFlagAndCode("IN", "India", "+91", R.drawable.flag_india),
            CountryFlagAndCode("ID", "Indonesia", "+62", R.drawable.flag_indonesia),
            CountryFlagAndCode("IR", "Iran, Islamic Republic of", "+98", R.drawable.flag_iran),
            CountryFlagAndCode("IQ", "Iraq", "+964", R.drawable.flag_iraq),
            CountryFlagAndCode("IE", "Ireland", "+353", R.drawable.flag_ireland),
            CountryFlagAndCode("IM", "Isle of Man", "+44", R.drawable.flag_isleof_man),
            CountryFlagAndCode("IL", "Israel", "+972", R.drawable.flag_israel),
            CountryFlagAndCode("IT", "Italy", "+39", R.drawable.flag_italy),
            CountryFlagAndCode("JM", "Jamaica", "+1876", R.drawable.flag_jamaica),
            CountryFlagAndCode("JP", "Japan", "+81", R.drawable.flag_japan),
            CountryFlagAndCode("JE", "Jersey", "+44", R.drawable.flag_jersey),
            CountryFlagAndCode("JO", "Jordan", "+962", R.drawable.flag_jordan),
            CountryFlagAndCode("KZ", "Kazakhstan", "+7", R.drawable.flag_kazakhstan),
            CountryFlagAndCode("KE", "Kenya", "+254", R.drawable.flag_kenya),
            CountryFlagAndCode("KI", "Kiribati", "+686", R.drawable.flag_kiribati),
            CountryFlagAndCode("KP", "North Korea,", "+850", R.drawable.flag_north_korea),
            CountryFlagAndCode("KR", "South Korea", "+82", R.drawable.flag_south_korea),
            CountryFlagAndCode("KW", "Kuwait", "+965", R.drawable.flag_kuwait),
            CountryFlagAndCode("KG", "Kyrgyzstan", "+996", R.drawable.flag_kyrgyzstan),
            CountryFlagAndCode("LA", "Laos", "+856", R.drawable.flag_laos),
            CountryFlagAndCode("LV", "Latvia", "+371", R.drawable.flag_latvia),
            CountryFlagAndCode("LB", "Lebanon", "+961", R.drawable.flag_lebanon),
            CountryFlagAndCode("LS", "Lesotho", "+266", R.drawable.flag_lesotho),
            CountryFlagAndCode("LR", "Liberia", "+231", R.drawable.flag_liberia),
            CountryFlagAndCode("LY", "Libya", "+218", R.drawable.flag_libya),
            CountryFlagAndCode("LI", "Liechtenstein", "+423", R.drawable.flag_liechtenstein),
            CountryFlagAndCode("LT", "Lithuania", "+370", R.drawable.flag_lithuania),
            CountryFlagAndCode("LU", "Luxembourg", "+352", R.drawable.flag_luxembourg),
            CountryFlagAndCode("MO", "Macao", "+853", R.drawable.flag_macao),
            CountryFlagAndCode("MG", "Madagascar", "+261", R.drawable.flag_madagascar),
            CountryFlagAndCode("MW", "Malawi", "+265", R.drawable.flag_malawi),
            CountryFlagAndCode("MY", "Malaysia", "+60", R.drawable.flag_malaysia),
            CountryFlagAndCode("MV", "Maldives", "+960", R.drawable.flag_maldives),
            CountryFlagAndCode("ML", "Mali", "+223", R.drawable.flag_mali),
            CountryFlagAndCode("MT", "Malta", "+356", R.drawable.flag_malta),
            CountryFlagAndCode("MH", "Marshall Islands", "+692", R.drawable.flag_marshall_islands),
            CountryFlagAndCode("MQ", "Martinique", "+596", R.drawable.flag_martinique),
            CountryFlagAndCode("MR", "Mauritania", "+222", R.drawable.flag_mauritania),
            CountryFlagAndCode("MU", "Mauritius", "+230", R.drawable.flag_mauritius),
            CountryFlagAndCode("YT", "Mayotte", "+262", R.drawable.flag_mayotte),
            CountryFlagAndCode("MX", "Mexico", "+52", R.drawable.flag_mexico),
            CountryFlagAndCode("FM", "Micronesia", "+691", R.drawable.flag_micronesia),
            CountryFlagAndCode("MD", "Moldova", "+373", R.drawable.flag_moldova),
            CountryFlagAndCode("MC", "Monaco", "+377", R.drawable.flag_monaco),
            CountryFlagAndCode("MN", "Mongolia", "+976", R.drawable.flag_mongolia),
            CountryFlagAndCode("ME", "Montenegro", "+382", R.drawable.flag_montenegro),
            CountryFlagAndCode("MS", "Montserrat", "+1664", R.drawable.flag_montserrat),
            CountryFlagAndCode("MA", "Morocco", "+212", R.drawable.flag_morocco),
            CountryFlagAndCode("MZ", "Mozambique", "+258", R.drawable.flag_mozambique),
            CountryFlagAndCode("MM", "Myanmar", "+95", R.drawable.flag_myanmar),
            CountryFlagAndCode("NA", "Namibia", "+264", R.drawable.flag_namibia),
            CountryFlagAndCode("NR", "Nauru", "+674", R.drawable.flag_nauru),
            CountryFlagAndCode("NP", "Nepal", "+977", R.drawable.flag_nepal),
            CountryFlagAndCode("NL", "Netherlands", "+31", R.drawable.flag_netherlands),
            CountryFlagAndCode("NC", "New Caledonia", "+687", R.drawable.flag_new_caledonia),
            CountryFlagAndCode("NZ", "New Zealand", "+64", R.drawable.flag_new_zealand),
            CountryFlagAndCode("NI", "Nicaragua", "+505", R.drawable.flag_nicaragua),
            CountryFlagAndCode("NE", "Niger", "+227", R.drawable.flag_niger),
            CountryFlagAndCode("NG", "Nigeria", "+234", R.drawable.flag_nigeria),
            CountryFlagAndCode("NU", "Niue", "+683", R.drawable.flag_niue),
            CountryFlagAndCode("NF", "Norfolk Island", "+672", R.drawable.flag_norfolk_island),
            CountryFlagAndCode("MK", "North Macedonia", "+389", R.drawable.flag_macedonia),
            CountryFlagAndCode("MP", "Northern Mariana Islands", "+1670", R.drawable.flag_mariana_islands),
            CountryFlagAndCode("NO", "Norway", "+47", R.drawable.flag_norway),
            CountryFlagAndCode("OM", "Oman", "+968", R.drawable.flag_oman),
            CountryFlagAndCode("PK", "Pakistan", "+92", R.drawable.flag_pakistan),
            CountryFlagAndCode("PW", "Palau", "+680", R.drawable.flag_palau),
            CountryFlagAndCode("PS", "Palestine, State of", "+970", R.drawable.flag_palestine),
            CountryFlagAndCode("PA", "Panama", "+507", R.drawable.flag_panama),
            CountryFlagAndCode("PG", "Papua New Guinea", "+675", R.drawable.flag_papua_new_guinea),
            CountryFlagAndCode("PY", "Paraguay", "+595", R.drawable.flag_paraguay),
            CountryFlagAndCode("PE", "Peru", "+51", R.drawable.flag_peru),
            CountryFlagAndCode("PH", "Philippines", "+63", R.drawable.flag_philippines),
            CountryFlagAndCode("PN", "Pitcairn", "+64", R.drawable.flag_pitcairn),
            CountryFlagAndCode("PL", "Poland", "+48", R.drawable.flag_poland),
            CountryFlagAndCode("PT", "Portugal", "+351", R.drawable.flag_portugal),
            CountryFlagAndCode("PR", "Puerto Rico", "+1", R.drawable.flag_puerto_rico),
            CountryFlagAndCode("QA", "Qatar", "+974", R.drawable.flag_qatar),
            CountryFlagAndCode("RE", "Réunion", "+262", R.drawable.flag_reunion),
            CountryFlagAndCode("RO", "Romania", "+40", R.drawable.flag_romania),
            CountryFlagAndCode("RU", "Russian Federation", "+7", R.drawable.flag_russian_federation),
            CountryFlagAndCode("RW", "Rwanda", "+250", R.drawable.flag_rwanda),
            CountryFlagAndCode("BL", "Saint Barthélemy", "+590", R.drawable.flag_saint_barthelemy),
            CountryFlagAndCode("SH", "Saint Helena and Dependencies", "+290", R.drawable.flag_saint_helena),
            CountryFlagAndCode("KN", "Saint Kitts and Nevis", "+1869", R.drawable.flag_saint_kitts_and_nevis),
            CountryFlagAndCode("LC", "Saint Lucia", "+1758", R.drawable.flag_saint_lucia),
            CountryFlagAndCode("MF", "Saint Martin (French part)", "+590", R.drawable.flag_saint_martin),
            CountryFlagAndCode("PM", "Saint Pierre and Miquelon", "+508", R.drawable.flag_saint_pierre),
            CountryFlagAndCode("VC", "Saint Vincent and the Grenadines", "+1784", R.drawable.flag_saint_vicent_and_the_grenadines),
            CountryFlagAndCode("WS", "Samoa", "+685", R.drawable.flag_samoa),
            CountryFlagAndCode("SM", "San Marino", "+378", R.drawable.flag_san_marino),
            CountryFlagAndCode("ST", "Sao Tome and Principe", "+239", R.drawable.flag_sao_tome_and_principe),
            CountryFlagAndCode("SA", "Saudi Arabia", "+966", R.drawable.flag_saudi_arabia),
            CountryFlagAndCode("SN", "Senegal", "+221", R.drawable.flag_senegal),
            CountryFlagAndCode("RS", "Serbia", "+381", R.drawable.flag_serbia),
            CountryFlagAndCode("SC", "Seychelles", "+248", R.drawable.flag_seychelles),
            CountryFlagAndCode("SL", "Sierra Leone", "+232", R.drawable.flag_sierra_leone),
            CountryFlagAndCode("SG", "Singapore", "+65", R.drawable.flag_singapore),
            CountryFlagAndCode("SX", "Sint Maarten (Dutch part)", "+1721", R.drawable.flag_sint_maarten),
            CountryFlagAndCode("SK", "Slovakia", "+421", R.drawable.flag_slovakia),
            CountryFlagAndCode("SI", "Slovenia", "+386", R.drawable.flag_slovenia),
            CountryFlagAndCode("SB", "Solomon Islands", "+677", R.drawable.flag_soloman_islands),
            CountryFlagAndCode("SO", "Somalia", "+252", R.drawable.flag_somalia),
            CountryFlagAndCode("ZA", "South Africa", "+27", R.drawable.flag_south_africa),
            CountryFlagAndCode("GS", "South Georgia and the South Sandwich Islands", "+500", R.drawable.flag_south_georgia_and_the_south_sandwich_islands),
            CountryFlagAndCode("SS", "South Sudan", "+211", R.drawable.flag_south_sudan),
            CountryFlagAndCode("ES", "Spain", "+34", R.drawable.flag_spain),
            CountryFlagAndCode("LK", "Sri Lanka", "+94", R.drawable.flag_sri_lanka),
            CountryFlagAndCode("SD", "Sudan", "+249", R.drawable.flag_sudan),
            CountryFlagAndCode("SR", "Suriname", "+597", R.drawable.flag_suriname),
            CountryFlagAndCode("SJ", "Svalbard and Jan Mayen", "+47", R.drawable.flag_svalbard_and_jan_mayen),
            CountryFlagAndCode("SE", "Sweden", "+46", R.drawable.flag_sweden),
            CountryFlagAndCode("CH", "Switzerland", "+41", R.drawable.flag_switzerland),
            CountryFlagAndCode("SY", "Syrian Arab Republic", "+963", R.drawable.flag_syria),
            CountryFlagAndCode("TW", "Taiwan, Province of China", "+886", R.drawable.flag_taiwan),
            CountryFlagAndCode("TJ", "Tajikistan", "+992", R.drawable.flag_tajikistan),
            CountryFlagAndCode("TZ", "Tanzania, United Republic of", "+255", R.drawable.flag_tanzania),
            CountryFlagAndCode("TH", "Thailand", "+66", R.drawable.flag_thailand),
            CountryFlagAndCode("TL", "Timor-Leste", "+670", R.drawable.flag_timor_leste),
            CountryFlagAndCode("TG", "Togo", "+228", R.drawable.flag_togo),
            CountryFlagAndCode("TK", "Tokelau", "+690", R.drawable.flag_tokelau),
            CountryFlagAndCode("TO", "Tonga", "+676", R.drawable.flag_tonga),
            CountryFlagAndCode("TT", "Trinidad and Tobago", "+1868", R.drawable.flag_trinidad_and_tobago),
            CountryFlagAndCode("TN", "Tunisia", "+216", R.drawable.flag_tunisia),
            CountryFlagAndCode("TR", "Turkey", "+90", R.drawable.flag_turkey),
            CountryFlagAndCode("TM", "Turkmenistan", "+993", R.drawable.flag_turkmenistan),
            CountryFlagAndCode("TC", "Turks and Caicos Islands", "+1649", R.drawable.flag_turks_and_caicos_islands),
            CountryFlagAndCode("TV", "Tuvalu", "+688", R.drawable.flag_tuvalu),
            CountryFlagAndCode("UG", "Uganda", "+256", R.drawable.flag_uganda),
            CountryFlagAndCode("UA", "Ukraine", "+380", R.drawable.flag_ukraine),
            CountryFlagAndCode("AE", "United Arab Emirates", "+971", R.drawable.flag_uae),
            CountryFlagAndCode("GB", "United Kingdom", "+44", R.drawable.flag_united_kingdom),
            CountryFlagAndCode("US", "United States", "+1", R.drawable.flag_united_states_of_america),
            CountryFlagAndCode("UM", "United States Minor Outlying Islands", "+1", R.drawable.flag_united_states_of_america),
            CountryFlagAndCode("UY", "Uruguay", "+598", R.drawable.flag_uruguay),
            CountryFlagAndCode("UZ", "Uzbekistan", "+998", R.drawable.flag_uzbekistan),
            CountryFlagAndCode("VU", "Vanuatu", "+678", R.drawable.flag_vanuatu),
            CountryFlagAndCode("VE", "Venezuela", "+58", R.drawable.flag_venezuela),
            CountryFlagAndCode("VN", "Viet Nam", "+84", R.drawable.flag_vietnam),
            CountryFlagAndCode("VG", "Virgin Islands, British", "+1284", R.drawable.flag_british_virgin_islands),
            CountryFlagAndCode("VI", "Virgin Islands, U.S.", "+1340", R.drawable.flag_us_virgin_islands),
            CountryFlagAndCode("WF", "Wallis and Futuna", "+681", R.drawable.flag_wallis_and_futuna),
            CountryFlagAndCode("EH", "Western Sahara", "+212", R.drawable.flag_western_sahara),
            CountryFlagAndCode("YE", "Yemen", "+967", R.drawable.flag_yemen),
            CountryFlagAndCode("ZM", "Zambia", "+260", R.drawable.flag_zambia),
            CountryFlagAndCode("ZW", "Zimbabwe", "+263", R.drawable.flag_zimbabuwe)
        )

    }

    /**
     * The framework also cancels viewModelScope when the ViewModel is cleared, which stops the
     * pending 2000 ms wait and any sign-in or code check still running.
     */
    override fun onCleared() {
        super.onCleared()
        // clear() disposes every subscription, so results arriving afterwards are not written;
        // unlike dispose(), it leaves the container usable.
        disposables.clear()
    }
}
