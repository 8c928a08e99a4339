/*
 * Builds the sign-up form as a Compose screen whose input, error text and loading flag live in
 * remembered local state. Pressing the button checks the fields in a fixed order and shows a toast
 * for the first check that fails. Only when every check passes and a connection is reported does
 * it call viewModel.signUp with a prefixed username and turn loading on. The view model's
 * signUpResult LiveData is observed as state, and a LaunchedEffect keyed on it ends loading. On
 * response code "1" it opens the verification screen and resets the result to null; otherwise it
 * shows the message as red text. A link swaps this activity for the login screen.
 */
package com.cyrivia.vpn.activity.signup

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
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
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
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.utils.ConnectivityUtils
import com.cyrivia.vpn.Application
import com.cyrivia.vpn.R
import com.cyrivia.vpn.activity.login.LoginActivity
import com.cyrivia.vpn.activity.login.components.AnimatedLoading
import com.cyrivia.vpn.activity.login.components.CustomLoginButton
import com.cyrivia.vpn.activity.login.components.CustomTextField
import com.cyrivia.vpn.activity.verification.VerificationLinkActivity

/**
 * Draws the whole sign-up form and reacts to results from the view model. Each form value is held
 * in remembered state, so typing recomposes the screen without losing input.
 */
@Composable
fun SignUpScreen(viewModel : SignUpViewModel) {
    // Holds the raw text as typed. The button handler trims its own copies, so the field still
    // shows any spaces the user entered.
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var confirmPassword by remember { mutableStateOf("") }
    var termsAccepted by remember { mutableStateOf(false) }
    // An empty string means no error line is drawn. It is cleared at the start of every button
    // press and set only from a failed sign-up result.
    var statusText by remember { mutableStateOf("") }
    // Turned on only after signUp has been called. It is turned off again when the effect below
    // sees a non-null result, and it drives the AnimatedLoading overlay.
    var isLoading by remember { mutableStateOf(false) }

    val context = LocalContext.current

    // Observe sign up result
    val signUpResult by viewModel.signUpResult.observeAsState()

    // Runs again whenever the observed result changes. The null check skips both the first
    // composition, before any result exists, and the null written back after a success.
    LaunchedEffect(signUpResult) {
        if (signUpResult != null) {
            isLoading = false
            // A safe cast, so when the context is not an Activity the navigation calls are simply
            // skipped.
            val activity = context as? Activity
            // The response code is compared as a string. Any other value, including a null code,
            // takes the error branch.
            if (signUpResult?.responseCode == "1") {
                activity?.startActivity(Intent(activity, VerificationLinkActivity::class.java))
                // Cleared once used, so a recreated screen does not open it again.
                viewModel.signUpResult.value = null
            } else {
                // Shows the server's message under the form instead of a toast, and leaves the
                // user's input in place.
                statusText = signUpResult?.message.toString()
            }
        }
    }

    Box(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier.fillMaxSize().padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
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
            ) { Text("Create Account", style = TextStyle(fontSize = 25.sp, fontWeight = FontWeight(500), fontFamily = FontFamily(Font(R.font.host_grotesk_bold)))) }
            Spacer(Modifier.height(20.dp))
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                contentAlignment = Alignment.TopStart
            ) {
                Text(
                    "Enter Your Email",
                    style = TextStyle(
                        color = colorResource(id = R.color.black),
                        fontSize = 18.sp,
                        fontWeight = FontWeight(400),
                        fontFamily = FontFamily(Font(R.font.host_grotesk_regular))
                    )
                )
            }
            Spacer(Modifier.height(10.dp))
            // The lambda writes each edit back into the email state, which recomposes the field
            // with the new value.
            CustomTextField(email, { email = it }, "Email")
            Spacer(Modifier.height(20.dp))
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                contentAlignment = Alignment.TopStart
            ) {
                Text(
                    "Set a Password",
                    style = TextStyle(
                        color = colorResource(id = R.color.black),
                        fontSize = 18.sp,
                        fontWeight = FontWeight(400),
                        fontFamily = FontFamily(Font(R.font.host_grotesk_regular))
                    )
                )
            }
            // Remembered inside the column, so each field keeps its own toggle across
            // recompositions. The same flag picks both the icon and the value passed as
            // isVisible.
            var passwordVisible by remember { mutableStateOf(false) }
            Box {
                // The field and the eye icon are stacked in one Box. The icon is aligned to the
                // end so it sits over the right edge of the field.
                CustomTextField(password, { password = it }, "Password", isVisible = passwordVisible)
                Image(
                    painter = painterResource(id = if (passwordVisible) R.drawable.password_eye_hide else R.drawable.password_eye_show),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .padding(end = 10.dp).size(25.dp).clickable {
                            // Flipping the flag recomposes both the icon choice and the isVisible
                            // value passed to the field above.
                            passwordVisible = !passwordVisible
                        }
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
                    "Confirm Password",
                    style = TextStyle(
                        color = colorResource(id = R.color.black),
                        fontSize = 18.sp,
                        fontWeight = FontWeight(400),
                        fontFamily = FontFamily(Font(R.font.host_grotesk_regular))
                    )
                )
            }

            // A separate flag, so revealing one password field leaves the other unchanged.
            var confirmPasswordVisible by remember { mutableStateOf(false) }
            Box {
                CustomTextField(confirmPassword, { confirmPassword = it }, "Confirm Password", isVisible = confirmPasswordVisible)
                Image(
                    painter = painterResource(id = if (confirmPasswordVisible) R.drawable.password_eye_hide else R.drawable.password_eye_show),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .padding(end = 10.dp).size(25.dp).clickable {
                            confirmPasswordVisible = !confirmPasswordVisible
                        }
                )
            }

            Spacer(Modifier.height(15.dp))
            // Checkbox for terms
            Row(verticalAlignment = Alignment.Top) {
                // The terms flag is only read when the button is pressed. Leaving the box unticked
                // blocks the request with a toast and never disables the button.
                Checkbox(
                    checked = termsAccepted,
                    onCheckedChange = { termsAccepted = it },
                    colors = CheckboxDefaults.colors(
                        checkedColor = colorResource(R.color.colorPrimaryOrange),
                        uncheckedColor = Color.Gray,
                        checkmarkColor = Color.White
                    ),
                    modifier = Modifier.align(Alignment.CenterVertically)
                )
                Spacer(Modifier.width(5.dp))
                Text(
                    "By signing up you agree to our Terms and Conditions, Privacy Policy",
                    modifier = Modifier.align(Alignment.CenterVertically),  // 👈 this centers text vertically,
                    style = TextStyle(
                        color = colorResource(id = R.color.black),
                        fontSize = 12.sp,
                        fontWeight = FontWeight(400),
                        fontFamily = FontFamily(Font(R.font.host_grotesk_regular))
                    )
                )
            }

            Spacer(Modifier.height(20.dp))

            // Sign Up Button
            CustomLoginButton(modifier = Modifier.fillMaxWidth(), onClick = {
                statusText = ""
                val username = "HR4624-" + email.trim()
                val password = password.trim()
                val confirmPassword = confirmPassword.trim()
                if (email.trim().isNotEmpty() && password.isNotEmpty() && confirmPassword.isNotEmpty() ) {
                    // Compares the trimmed copies, so "secret1 " and "secret1" count as equal.
                    if (password == confirmPassword){
                        // The length is counted after trimming, so surrounding spaces do not help
                        // reach 6.
                        if (password.length >= 6){
                            if (termsAccepted){
                                // When this returns false, only a toast is shown, no request is
                                // sent and loading stays off.
                                if (ConnectivityUtils.isInternetAvailable()){
                                    viewModel.signUp(username, password)
                                    // Set after the call. The overlay then stays visible until the
                                    // effect above receives a non-null result.
                                    isLoading =true
                                }else{
                                    Toast.makeText(context, "No internet connection", Toast.LENGTH_SHORT).show()
                                }
                            }else{
                                Toast.makeText(context, "Please accept the terms and conditions", Toast.LENGTH_SHORT).show()
                            }
                        }else{
                            Toast.makeText(context, "Password is too short", Toast.LENGTH_SHORT).show()
                        }
                    }else{
                        Toast.makeText(context, "Password does not match", Toast.LENGTH_SHORT).show()
                    }
                }else{
                    Toast.makeText(context, "Please fill all the fields", Toast.LENGTH_SHORT).show()
                }


            }, buttonText = "Create Account")

            Spacer(Modifier.height(15.dp))
            Row (verticalAlignment = Alignment.CenterVertically){
                Text("Already have an account?", style = TextStyle(
                    color = colorResource(id = R.color.buttonConnectingBg),
                    fontSize = 16.sp,
                    fontFamily = FontFamily(Font(R.font.host_grotesk_regular))
                ))
                Spacer(Modifier.width(5.dp))
                // Starts the login activity and then finishes this one, so Back from login does
                // not return to this form.
                Text("Log In", modifier = Modifier.clickable {
                    val activity = context as? Activity
                    activity?.startActivity(Intent(activity, LoginActivity::class.java))
                    activity?.finish()
                }, style = TextStyle(
                    color = colorResource(id = R.color.colorPrimaryOrange),
                    fontSize = 18.sp, fontFamily = FontFamily(Font(R.font.host_grotesk_bold))
                ))
            }
            Spacer(Modifier.height(15.dp))
            // The red status text appears below the login link only while it is non-empty.
            if (statusText != ""){
                Text(statusText, style = TextStyle(color = Color.Red, fontSize = 15.sp, fontFamily = FontFamily(Font(R.font.host_grotesk_regular)), textAlign = TextAlign.Center), modifier = Modifier.align(Alignment.CenterHorizontally))
            }

        }
        // Loading overlay
        AnimatedLoading(isLoading = isLoading, modifier = Modifier.align(Alignment.Center))
    }
}

@Preview
@Composable
fun SignUpScreenPreview() {
    // The preview builds its own view model from Application.getInstance() rather than receiving
    // one from an activity.
    SignUpScreen(SignUpViewModel(Application.getInstance()))
}
