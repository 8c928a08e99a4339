/*
 * Shows the sign-in form, sends its credentials through LoginViewModel and reacts to the answers
 * that LoginViewModel posts. The Log In button trims both fields, rewrites the user name with
 * loginUserName, keeps that name in sentUserName and raises the loading overlay. The effect on
 * loginResult lowers the overlay. On code "1" it schedules the auto-logout and moves to the home
 * screen; otherwise it shows the server message and, when the answer asks for it, the resend link.
 * Resending reuses sentUserName, and its answer only changes the status text. The other links open
 * the e-mail reset, the phone code flow (reset or sign-up) and e-mail sign-up.
 */
package com.cyrivia.vpn.activity.login

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.utils.ConnectivityUtils
import com.cyrivia.vpn.R
import com.cyrivia.vpn.activity.forgot_pass.ForgotPasswordActivity
import com.cyrivia.vpn.activity.home.HomeHostActivity
import com.cyrivia.vpn.activity.login.components.AnimatedLoading
import com.cyrivia.vpn.activity.login.components.CustomLoginButton
import com.cyrivia.vpn.activity.login.components.CustomTextField
import com.cyrivia.vpn.activity.login.components.OutLineButton
import com.cyrivia.vpn.activity.signup.PhoneVerificationActivity
import com.cyrivia.vpn.activity.signup.SignUpActivity

/**
 * Prefix that e-mail sign-up and password reset put before an e-mail to make the account's user
 * name; the menu strips it again for display.
 */
private const val EMAIL_USER_PREFIX = "HR4624-"

/**
 * The user name as the account was created: an e-mail gets the sign-up prefix, a phone number is
 * kept as digits only (country code and number, as phone sign-up stores it), anything else is
 * sent as typed.
 */
internal fun loginUserName(input: String): String {
    val name = input.trim()
    return when {
        name.startsWith(EMAIL_USER_PREFIX) -> name
        name.contains("@") -> EMAIL_USER_PREFIX + name
        // The pattern allows an optional leading plus, followed only by digits, spaces,
        // parentheses and hyphens. For example, "+1 (555) 010-2000" is sent as "15550102000". A
        // name made only of separators, such as "--", also matches and ends up empty. A name that
        // has letters and no "@", such as "alice", falls through to the last branch.
        name.matches(Regex("^\\+?[0-9 ()-]+$")) -> name.filter { it.isDigit() }
        else -> name
    }
}

/**
 * The screen keeps all form and status state locally in remembered values; only the credentials
 * and the answers pass through the view model.
 */
@Composable
fun LoginScreen(viewModel: LoginViewModel) {
    val context = LocalContext.current
    // The stored account prefills the form; an e-mail user name is shown without its prefix.
    var userName by remember { mutableStateOf(viewModel.getUserName().removePrefix(EMAIL_USER_PREFIX)) }
    // The password is prefilled from the stored account, in the same way as the user name.
    var password by remember { mutableStateOf(viewModel.getPassword()) }
    // Controls both the field's masking and which eye icon is drawn.
    var passwordVisible by remember { mutableStateOf(false) }
    // An empty string hides the red error line below the button.
    var statusText by remember { mutableStateOf("") }
    // Drives the centred AnimatedLoading overlay. Sending a login or a resend sets it, and either
    // result effect clears it.
    var isLoading by remember { mutableStateOf(false) }
    // Set only from a failed login answer, and cleared by each new Log In tap.
    var isResendBtnVisible by remember { mutableStateOf(false) }
    // The user name the last login was sent with; the verification link is resent for it.
    var sentUserName by remember { mutableStateOf("") }
    // Read once, when the screen first composes, and not on every recomposition.
    val version = remember { viewModel.getAppVersion() }
    // Keeps the last items of the scrolling column above the system navigation bar.
    val bottomPadding = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()

    // Observed without an initial value, so loginResult stays null until the LiveData holds an
    // answer.
    val loginResult by viewModel.loginResult.observeAsState()
    val resendVerificationResult by viewModel.resendVerificationResult.observeAsState()

    // null means no answer yet; each login posts null before it is sent.
    LaunchedEffect(loginResult) {
        loginResult?.let { result ->
            isLoading = false
            val activity = context as? Activity
            // Only the code "1" counts as success; every other code takes the failure branch.
            if (result.responseCode == "1") {
                // The auto-logout is scheduled before leaving. finish() then removes the login
                // screen, so Back from home does not return to it.
                viewModel.scheduleAutoLogout()
                activity?.startActivity(Intent(activity, HomeHostActivity::class.java))
                activity?.finish()
            } else {
                // The server's message becomes the red status line.
                statusText = result.message
                // The answer itself decides whether the resend-link action is offered.
                isResendBtnVisible = result.isResendBtnVisible
            }
        }
    }

    // A resend answer only replaces the status text; it neither navigates nor hides the resend
    // link.
    LaunchedEffect(resendVerificationResult) {
        resendVerificationResult?.let { result ->
            isLoading = false
            statusText = result.message
        }
    }

    // Shared by "Reset by Phone" ("forgot_password") and "Sign Up with Phone" ("phone_signup").
    // The saved value must be stored before the activity starts.
    fun openPhoneVerification(otpScreenFrom: String) {
        // The phone flow reads this to choose between sign-up and password reset.
        viewModel.saveOtpScreenFrom(otpScreenFrom)
        val activity = context as? Activity
        // When the context is not an Activity, nothing opens, although the mode has already been
        // saved.
        activity?.startActivity(Intent(activity, PhoneVerificationActivity::class.java))
    }

    // The outer Box lets the loading overlay sit centred on top of the scrolling form.
    Box(modifier = Modifier.fillMaxSize()) {
        // Scrolling keeps every control reachable on short screens. The bottom padding is the
        // navigation bar inset plus 15dp.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(start = 24.dp, top = 60.dp, end = 24.dp, bottom = bottomPadding + 15.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            Image(
                painterResource(id = R.drawable.rus_vpn_texed_logo), contentDescription = "app logo",
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
            )
            Spacer(Modifier.height(30.dp))
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                contentAlignment = Alignment.TopStart
            ) {
                Text(
                    "Welcome Back",
                    style = TextStyle(
                        fontSize = 25.sp,
                        fontWeight = FontWeight(500),
                        fontFamily = FontFamily(Font(R.font.host_grotesk_bold))
                    )
                )
            }
            Spacer(Modifier.height(20.dp))
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                contentAlignment = Alignment.TopStart
            ) {
                Text(
                    "Email or Phone Number",
                    style = TextStyle(
                        color = colorResource(id = R.color.black),
                        fontSize = 18.sp,
                        fontWeight = FontWeight(400),
                        fontFamily = FontFamily(Font(R.font.host_grotesk_regular))
                    )
                )
            }
            Spacer(Modifier.height(10.dp))
            // Each keystroke replaces userName. The typed value is trimmed and normalized only
            // when Log In is tapped.
            CustomTextField(userName, { userName = it }, "Email or Phone")
            Spacer(Modifier.height(20.dp))
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                contentAlignment = Alignment.TopStart
            ) {
                Text(
                    "Your Password",
                    style = TextStyle(
                        color = colorResource(id = R.color.black),
                        fontSize = 18.sp,
                        fontWeight = FontWeight(400),
                        fontFamily = FontFamily(Font(R.font.host_grotesk_regular))
                    )
                )
            }
            Spacer(Modifier.height(10.dp))
            // The fifth argument shows the text when true, so the password starts hidden.
            Box {
                // Modifier is passed explicitly only so that passwordVisible can reach the fifth
                // parameter.
                CustomTextField(password, { password = it }, "Password", Modifier, passwordVisible)
                // The icon reflects the current mode: the "hide" image is shown while the password
                // is visible.
                Image(
                    painter = painterResource(id = if (passwordVisible) R.drawable.password_eye_hide else R.drawable.password_eye_show),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .padding(end = 10.dp).size(25.dp).clickable {
                            // Flipping the flag recomposes both the field's masking and this icon.
                            passwordVisible = !passwordVisible
                        }
                )
            }
            Spacer(Modifier.height(15.dp))
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                contentAlignment = Alignment.TopStart
            ) {
                Text(
                    "Forgot Password?",
                    style = TextStyle(
                        color = colorResource(id = R.color.buttonConnectingBg),
                        fontSize = 14.sp,
                        fontFamily = FontFamily(Font(R.font.host_grotesk_regular))
                    )
                )
            }
            Spacer(Modifier.height(5.dp))
            // Reset by e-mail posts to the forgot-password URL; reset by phone goes through the
            // phone code flow.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Opens the e-mail reset screen; no typed value is passed to it from here.
                Text(
                    "Reset by Email",
                    modifier = Modifier.clickable {
                        val activity = context as? Activity
                        activity?.startActivity(Intent(activity, ForgotPasswordActivity::class.java))
                    },
                    style = TextStyle(
                        color = colorResource(id = R.color.colorPrimaryOrange),
                        fontSize = 14.sp,
                        fontFamily = FontFamily(Font(R.font.host_grotesk_bold))
                    )
                )
                Text(
                    "Reset by Phone",
                    modifier = Modifier.clickable { openPhoneVerification("forgot_password") },
                    style = TextStyle(
                        color = colorResource(id = R.color.colorPrimaryOrange),
                        fontSize = 14.sp,
                        fontFamily = FontFamily(Font(R.font.host_grotesk_bold))
                    )
                )
            }
            Spacer(Modifier.height(20.dp))

            // The order matters: old feedback is cleared, the fields are validated, connectivity
            // is checked, and only then is the request sent.
            CustomLoginButton(Modifier.fillMaxWidth(), {
                // Clearing first means that a new attempt never shows the previous failure's
                // message or resend link.
                statusText = ""
                isResendBtnVisible = false
                // Both values are trimmed before the emptiness check, so whitespace-only input
                // counts as empty. The password is also sent trimmed: " pw " goes out as "pw".
                val name = userName.trim()
                val pass = password.trim()
                if (name.isNotEmpty() && pass.isNotEmpty()) {
                    // Reads the flag kept by ConnectivityUtils. That flag stays false until its
                    // network callback has been registered, and a false flag ends here in the
                    // toast.
                    if (ConnectivityUtils.isInternetAvailable()) {
                        // The normalized name is kept so that a later resend targets the account
                        // this login used, even if the field is edited afterwards.
                        sentUserName = loginUserName(name)
                        viewModel.login(sentUserName, pass)
                        // Hidden again when the answer arrives in the effect above.
                        isLoading = true
                    } else {
                        Toast.makeText(context, "No internet connection", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    // Shown when either field is empty after trimming; no request is sent.
                    Toast.makeText(context, "Please fill all the fields", Toast.LENGTH_SHORT).show()
                }
            }, "Log In")

            Spacer(Modifier.height(15.dp))
            // The error line and the resend action appear only after a failed login.
            if (statusText != "") {
                Text(
                    statusText,
                    style = TextStyle(
                        color = Color.Red,
                        fontSize = 15.sp,
                        fontFamily = FontFamily(Font(R.font.host_grotesk_regular)),
                        textAlign = TextAlign.Center
                    ),
                    modifier = Modifier.align(Alignment.CenterHorizontally)
                )
                Spacer(Modifier.height(10.dp))
            }
            if (isResendBtnVisible) {
                Text(
                    "Resend Verification Link",
                    modifier = Modifier.clickable {
                        // The resend reuses sentUserName, not the current field text. The link
                        // stays visible afterwards, so it can be tapped again.
                        if (ConnectivityUtils.isInternetAvailable()) {
                            statusText = ""
                            viewModel.resendVerificationLink(sentUserName)
                            isLoading = true
                        } else {
                            Toast.makeText(context, "No internet connection", Toast.LENGTH_SHORT).show()
                        }
                    },
                    style = TextStyle(
                        color = colorResource(id = R.color.colorPrimaryOrange),
                        fontSize = 16.sp,
                        fontFamily = FontFamily(Font(R.font.host_grotesk_bold)),
                        textDecoration = TextDecoration.Underline
                    )
                )
                Spacer(Modifier.height(10.dp))
            }

            Spacer(Modifier.height(15.dp))
            Text(
                "Don't have an account?",
                style = TextStyle(
                    color = colorResource(id = R.color.buttonConnectingBg),
                    fontSize = 16.sp,
                    fontFamily = FontFamily(Font(R.font.host_grotesk_regular))
                )
            )
            Spacer(Modifier.height(10.dp))
            // Opens the e-mail sign-up screen on top of this one; login is not finished here.
            OutLineButton("Sign Up with Email") {
                val activity = context as? Activity
                activity?.startActivity(Intent(activity, SignUpActivity::class.java))
            }
            Spacer(Modifier.height(10.dp))
            // The phone sign-up goes through the same phone verification screen as the phone
            // reset, told apart only by the saved mode.
            OutLineButton("Sign Up with Phone") {
                openPhoneVerification("phone_signup")
            }
            Spacer(Modifier.height(30.dp))
            // Shows the version string read once above.
            Text(
                text = "Version: $version",
                style = TextStyle(
                    color = Color.Gray,
                    fontSize = 14.sp,
                    fontWeight = FontWeight(450)
                )
            )
        }
        // Loading overlay
        AnimatedLoading(isLoading = isLoading, modifier = Modifier.align(Alignment.Center))
    }
}
