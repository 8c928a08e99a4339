/*
 * Draws a password-setup form for a phone account as one stateless Compose function. The caller
 * owns every value and callback: it passes in the typed passwords, the visibility flags, the
 * loading flag and the status message, and gets edits and clicks back through lambdas. The
 * screen's only side effect of its own is the Back row, which finishes the hosting Activity. A Box
 * stacks a loading overlay on top of a Column that holds the form. A preview function renders the
 * form with fixed sample arguments.
 */
package com.cyrivia.vpn.activity.signup

import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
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
import com.cyrivia.vpn.R
import com.cyrivia.vpn.activity.login.components.AnimatedLoading
import com.cyrivia.vpn.activity.login.components.CustomLoginButton
import com.cyrivia.vpn.activity.login.components.CustomTextField
import com.cyrivia.vpn.activity.signup.components.CustomTextStaticPhoneNumber

/**
 * Fully hoisted: the eye icons only call the visibility callbacks, so the icon and field change
 * only after the caller flips the flag and recomposes with the new value.
 */
@Composable
fun SetPasswordByPhoneDesign(
    fromScreen: String,
    phoneNumber: String,
    password: String,
    confirmPassword: String,
    passwordVisible: Boolean,
    confirmPasswordVisible: Boolean,
    isLoading: Boolean,
    statusText: String,
    setConfirmPasswordVisibility: () -> Unit,
    onPasswordValueChange: (String) -> Unit,
    onConfirmPasswordValueChange: (String) -> Unit,
    setPasswordVisibility: () -> Unit,
    onClickSubmit: () -> Unit
) {
    // Read here, during composition, because the clickable lambda below runs outside composition
    // and cannot read a CompositionLocal.
    val context = LocalContext.current
    // The outer Box lets AnimatedLoading, declared after the Column, draw on top of the form and
    // be centred over it.
    Box(modifier = Modifier.fillMaxSize()){
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = 20.dp, top = 60.dp, end = 20.dp, bottom = 20.dp)
        ) {
            // The as? cast yields null when the context is not an Activity itself, for example a
            // ContextWrapper, and then the click does nothing.
            Row(modifier = Modifier.clickable {
                (context as? Activity)?.finish()

            }) {
                Image(
                    painter = painterResource(id = R.drawable.arrow_left),
                    contentDescription = "",
                    modifier = Modifier
                        .size(24.dp).align(Alignment.CenterVertically)


                )
                // The 2dp width separates the arrow from the text, and the 30dp height gives the
                // row a minimum height taller than the 24dp icon.
                Spacer(modifier = Modifier.width(2.dp).height(30.dp))
                Text("Back",
                    modifier = Modifier.align(Alignment.CenterVertically),
                    style = TextStyle(
                        fontSize = 20.sp,
                        fontFamily = FontFamily(
                            Font(R.font.host_grotesk_bold)
                        )
                    )
                )
            }
            Spacer(modifier = Modifier.height(20.dp))
            Image(
                painter = painterResource(id = R.drawable.rus_vpn_texed_logo),
                contentDescription = "app logo",
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
            )

            // This weight pairs with the weight(1f) spacer at the bottom, so leftover height is
            // split 0.7 to 1. With 170dp spare, 70dp goes above the heading and 100dp below the
            // status, which lifts the form above the centre.
            Spacer(modifier = Modifier.weight(0.7f))
            Box(modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight())
            {
                // Only the exact string "phone_signup" shows "Set Password". Any other value,
                // including the empty string the preview passes, shows "Forgot Password".
                Text(
                    text = if (fromScreen == "phone_signup") "Set Password" else "Forgot Password",
                    style = TextStyle(
                        fontSize = 25.sp,
                        fontWeight = FontWeight(500),
                        fontFamily = FontFamily(Font(R.font.host_grotesk_bold)),
                    )
                )
            }
            Spacer(modifier = Modifier.height(20.dp))

            // phone number
            Box(modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight())
            {
                Text(
                    text = "Your Phone Number",
                    style = TextStyle(
                        color = colorResource(id = R.color.black),
                        fontSize = 18.sp,
                        fontWeight = FontWeight(400),
                        fontFamily = FontFamily(Font(R.font.host_grotesk_regular)),
                    )
                )
            }
            Spacer(modifier = Modifier.height(10.dp))
            // The phone number is display-only and has no change callback, so the user cannot edit
            // it on this screen.
            CustomTextStaticPhoneNumber(phoneNumber)

            Spacer(modifier = Modifier.height(20.dp))


            // password
            Box(modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight())
            {
                Text(
                    text = "Set a Password",
                    style = TextStyle(
                        color = colorResource(id = R.color.black),
                        fontSize = 18.sp,
                        fontWeight = FontWeight(400),
                        fontFamily = FontFamily(Font(R.font.host_grotesk_regular)),
                    )
                )
            }

            // The eye icon is declared after the text field, so it draws over the field's right
            // end and receives taps there.
            Box() {
                CustomTextField(
                    password,
                    onPasswordValueChange,
                    "Password",
                    Modifier,
                    passwordVisible
                )
                Image(
                    painter = painterResource(id = if (passwordVisible) R.drawable.password_eye_hide
                    else R.drawable.password_eye_show),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .padding(end = 10.dp)
                        .size(25.dp)
                        .clickable { setPasswordVisibility() },
                )
            }

            Spacer(modifier = Modifier.height(20.dp))


            // confirm password
            Box(modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight())
            {
                Text(
                    text = "Confirm Password",
                    style = TextStyle(
                        color = colorResource(id = R.color.black),
                        fontSize = 18.sp,
                        fontWeight = FontWeight(400),
                        fontFamily = FontFamily(Font(R.font.host_grotesk_regular)),
                    )
                )
            }
            // Same overlay pattern as the password field, driven by confirmPasswordVisible and
            // setConfirmPasswordVisibility instead.
            Box() {
                CustomTextField(
                    confirmPassword,
                    onConfirmPasswordValueChange,
                    "Confirm Password",
                    Modifier,
                    confirmPasswordVisible
                )
                Image(
                    painter = painterResource(id = if (confirmPasswordVisible) R.drawable.password_eye_hide
                    else R.drawable.password_eye_show),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .padding(end = 10.dp)
                        .size(25.dp)
                        .clickable { setConfirmPasswordVisibility() },
                )
            }

            // submit button
            Spacer(modifier = Modifier.height(20.dp))
            // onClickSubmit is passed through unchanged; this function does no checking of its own
            // before the callback runs.
            CustomLoginButton(Modifier.fillMaxWidth(),
                onClickSubmit,
                "Submit")


            // status
            Spacer(modifier = Modifier.height(15.dp))
            // An empty string hides the message entirely. Any other text is shown in red and
            // centred under the button.
            if(statusText != ""){
                Text(text = statusText,
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    style = TextStyle(
                        color = Color.Red,
                        fontSize = 15.sp,
                        fontFamily = FontFamily(Font(R.font.host_grotesk_regular)),
                        textAlign = TextAlign.Center,
                    )
                )
            }

            // Takes the larger share of the leftover height, paired with the weight(0.7f) spacer
            // above the heading.
            Spacer(modifier = Modifier.weight(1f))


        }
        // Aligned to the centre of the outer Box rather than placed in the Column, so it overlays
        // the form without shifting its layout.
        AnimatedLoading(isLoading, Modifier.align(Alignment.Center))
    }
}

@Preview(showBackground = true)
@Composable
fun SetPasswordByPhoneDesignPreview() {
    // Arguments are positional and follow the parameter order. passwordVisible is true and
    // confirmPasswordVisible is false, so the two fields show different eye icons. The empty
    // fromScreen selects the "Forgot Password" heading, and the empty statusText hides the status
    // line.
    SetPasswordByPhoneDesign(
        "",
        "15550100123",
        "",
        "",
        true,
        false,
        false,
        "",
        {},
        {},
        {},
        {},
        {}
    )
}
