/*
 * Shows a password-reset screen with a back row, an email field, a submit button, an inline error
 * line and a loading overlay. Tapping submit checks the trimmed email and the network, asks the
 * view model to send the request, and turns on the loading overlay. The view model's LiveData
 * result is observed as Compose state. An effect keyed on that result turns loading off, then
 * either opens the verification-link activity or shows the returned message. The email, the status
 * text and the loading flag live in remembered local state, so they survive recomposition.
 */
package com.cyrivia.vpn.activity.forgot_pass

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
import com.cyrivia.vpn.activity.forgot_pass.data.ForgotPasswordResult
import com.cyrivia.vpn.activity.login.components.AnimatedLoading
import com.cyrivia.vpn.activity.login.components.CustomTextField
import com.cyrivia.vpn.activity.login.components.CustomLoginButton
import com.cyrivia.vpn.activity.verification.VerificationLinkActivity

@Composable
fun ForgotPasswordScreen(viewModel: ForgotPasswordViewModel) {


    val context = LocalContext.current
    // Holds the raw text as typed; trimming happens only on submit.
    var email by remember { mutableStateOf("") }
    var statusText by remember { mutableStateOf("") }
    var isLoading by remember { mutableStateOf(false) }
    // This is null until the view model posts a result, and null again after a success clears it.
    val forgotPasswordResult by viewModel.forgotPasswordResult.observeAsState()






    // Observe the LiveData and handle response
    LaunchedEffect(forgotPasswordResult) {
        // A null result means no request has finished, so the effect does nothing and loading
        // stays as it is.
        forgotPasswordResult?.let { result ->
            isLoading = false

            // If the context is not an Activity, the cast gives null and navigation is skipped,
            // though loading is still turned off.
            val activity = context as? Activity
            // Only the code "1" counts as success. Any other code leaves the user here and shows
            // the server's message in red under the button.
            if (result.responseCode == "1") {
                activity?.startActivity(Intent(activity, VerificationLinkActivity::class.java))
                // Cleared once used, so a recreated screen does not open it again.
                viewModel.forgotPasswordResult.value = null
            } else {
                statusText = result.message
            }
        }
    }

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = 20.dp, top = 60.dp, bottom = 20.dp, end = 20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // The whole row, arrow and label together, is the tap target. Finishing the activity
            // returns to whatever screen launched it.
            Row(
                modifier = Modifier.clickable {
                    val activity = context as? Activity
                    activity?.finish()
                },
                horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top
            ) {
                Image(
                    painter = painterResource(R.drawable.arrow_left),
                    contentDescription = "",
                    modifier = Modifier
                        .size(24.dp)
                        .align(Alignment.CenterVertically)
                )
                Spacer(modifier = Modifier
                    .width(2.dp)
                    .height(30.dp))
                Text(
                    text = "Back",
                    style = TextStyle(
                        fontSize = 20.sp,
                        fontFamily = FontFamily(Font(R.font.host_grotesk_bold)),

                        ),
                    modifier = Modifier.align(Alignment.CenterVertically)
                )
            }
            Spacer(modifier = Modifier.height(20.dp))
            Image(
                painter = painterResource(id = R.drawable.rus_vpn_texed_logo),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
            )

            Spacer(modifier = Modifier.height(60.dp))

            Text(
                text = "Forgot Password" ,
                style = TextStyle(
                    fontSize = 26.sp,
                    fontFamily = FontFamily(Font(R.font.host_grotesk_bold))
                )
            )

            Spacer(modifier = Modifier.height(20.dp))

            Text(
                text = "Enter Your Email",

                style = TextStyle(
                    color = colorResource(id = R.color.black),
                    fontSize = 18.sp,
                    fontFamily = FontFamily(Font(R.font.host_grotesk_regular)),
                    fontWeight = FontWeight(400)
                ),
            )
            Spacer(modifier = Modifier.height(10.dp))




            CustomTextField(
                value = email,
                onValueChange = { email = it },
                placeholder = "Email"
            )
            Spacer(modifier = Modifier.height(20.dp))
            CustomLoginButton(
                modifier = Modifier.fillMaxWidth(),
                onClick = {
                    statusText = ""
                    val trimmedEmail = email.trim()
                    val email = "HR4624-" + trimmedEmail
                    if (trimmedEmail.isNotEmpty()) {

                        // The loading flag is set only after the request is handed to the view
                        // model. When offline, only a toast appears and loading stays false.
                        if (ConnectivityUtils.isInternetAvailable()) {
                            viewModel.forgotPassword(
                               email
                            )
                            isLoading = true
                        } else {
                            Toast.makeText(
                                context,
                                "No internet connection",
                                Toast.LENGTH_SHORT
                            ).show()
                        }


                    } else {
                        Toast.makeText(
                            context,
                            "Please enter your email",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                },
                buttonText = "Submit"
            )

            Spacer(modifier = Modifier.height(50.dp))


            // An empty status hides the error line entirely rather than leaving an empty gap.
            if (statusText != "") {
                Text(
                    text = statusText,
                    style = TextStyle(
                        fontSize = 15.sp,
                        fontFamily = FontFamily(Font(R.font.host_grotesk_regular)),
                        textAlign = TextAlign.Center,
                        color = Color.Red

                    ),
                    modifier = Modifier.align(Alignment.CenterHorizontally)
                )
            }





        }


        // Placed after the Column inside the Box so it draws on top of the form, centered on the
        // screen.
        AnimatedLoading(
            isLoading = isLoading,
            modifier = Modifier.align(Alignment.Center)
        )


    }
}

@Preview(showBackground = true)
@Composable
fun ForgotPasswordScreenPreview() {
    // The preview builds a view model from the application instance instead of a stub.
    ForgotPasswordScreen(ForgotPasswordViewModel(Application.getInstance()))
}
