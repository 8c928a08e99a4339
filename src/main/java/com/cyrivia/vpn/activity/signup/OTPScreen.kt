/*
 * Draws the one-time-code entry screen as a stateless Compose layout. The caller supplies the
 * status message, loading flag and phone number, and gets the entered code and submit taps back
 * through two callbacks. A back row finishes the hosting Activity, and a logo and headings sit
 * above the OtpInput field and a Submit button, with an optional red status line below. The
 * loading indicator is placed last in the outer Box, so it is drawn over the whole column.
 */
package com.cyrivia.vpn.activity.signup

import android.app.Activity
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
import com.cyrivia.vpn.activity.signup.components.OtpInput

@Composable
fun OTPScreen(statusText:String,loading:Boolean,phoneNumber:String,otpInputCompleted: (String) -> Unit,onSubmitBtnClick: () -> Unit) {
    // The context is read during composition because the click lambda below runs outside
    // composition and cannot read LocalContext itself.
    val context= LocalContext.current
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart)
    {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = 20.dp, top = 60.dp, end = 20.dp, bottom = 20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // The safe cast makes a Back tap do nothing when the local context is not itself an
            // Activity, such as a wrapping context; otherwise the hosting Activity is finished.
            Row(modifier = Modifier.clickable {
                (context as? Activity)?.finish()
            }, verticalAlignment = Alignment.Top) {
                Image(
                    painter = painterResource(R.drawable.arrow_left), contentDescription = "",
                    modifier = Modifier
                        .size(24.dp)
                        .align(Alignment.CenterVertically)
                )
                Spacer(modifier = Modifier
                    .width(2.dp)
                    .height(30.dp))
                Text(
                    text = "Back",
                    modifier = Modifier.align(Alignment.CenterVertically),
                    style =
                    TextStyle(
                        fontSize = 20.sp,
                        fontFamily = FontFamily(Font(R.font.host_grotesk_bold))
                    )
                )

            }
            Spacer(
                modifier = Modifier
                    .height(20.dp)
            )

            Image(
                painter = painterResource(id = R.drawable.rus_vpn_texed_logo),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
            )
            // This weight and the 1f spacer at the bottom share the column's leftover height in a
            // 0.6 to 1 ratio, so with 160dp free this gap gets 60dp and the bottom one gets 100dp,
            // which lifts the form above the vertical middle.
            Spacer(
                modifier = Modifier
                    .weight(0.6f)
            )
            Text(
                "Submit OTP",
                style =
                TextStyle(
                    fontSize = 26.sp,
                    fontFamily = FontFamily(Font(R.font.host_grotesk_bold))
                ),
            )
            Spacer(
                modifier = Modifier
                    .height(20.dp)
            )
            // The phone number is placed right after a literal plus sign, so the caller passes it
            // without a leading "+", and the preview's "017222222" shows as "+017222222".
            Text(
                "A 6 Digit verification code sent to your phone +$phoneNumber",
                style =
                TextStyle(
                    color = colorResource(id = R.color.black),
                    fontSize = 18.sp,
                    fontWeight = FontWeight(400),
                    fontFamily = FontFamily(Font(R.font.host_grotesk_medium))
                )
            )


            Spacer(
                modifier = Modifier
                    .height(20.dp)
            )
            Text(
                "OTP", style =
                TextStyle(
                    color = colorResource(id = R.color.black),
                    fontSize = 18.sp,
                    fontWeight = FontWeight(400),
                    fontFamily = FontFamily(Font(R.font.host_grotesk_medium))
                )
            )


            Spacer(
                modifier = Modifier
                    .height(10.dp)
            )
            // The string that OtpInput produces is forwarded unchanged, and this screen does no
            // length or digit checks on it.
            OtpInput{
                otpInputCompleted(it)
            }


            Spacer(
                modifier = Modifier
                    .height(20.dp)
            )

            CustomLoginButton(
                modifier = Modifier
                    .fillMaxWidth(),
                {
                    onSubmitBtnClick()
                }, "Submit"
            )



            Spacer(
                modifier = Modifier
                    .height(50.dp)
            )
            // An empty statusText leaves out the red text entirely, but the 50dp spacer above it
            // stays, so the button sits in the same place whether or not a message is shown.
            if (statusText != "") {
                Text(
                    text = statusText,
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    style =
                    TextStyle(
                        color = Color.Red,
                        fontSize = 15.sp,
                        fontFamily = FontFamily(Font(R.font.host_grotesk_regular)),
                        textAlign = TextAlign.Center
                    )
                )

            }
            // This spacer takes the larger share of leftover height, which pushes the form upward.
            Spacer(
                modifier = Modifier
                    .weight(1f)
            )
        }
        // Because it is declared after the Column inside the same Box, the loading indicator is
        // drawn on top of the form and centred on the whole screen, and the loading flag is passed
        // to it unchanged.
        AnimatedLoading(loading, modifier = Modifier.align(Alignment.Center))
    }



}

@Preview
@Composable
fun OTPScreenPreview() {
    // The preview passes an empty status and loading set to false, so the red status line is left
    // out, and both callbacks are no-ops.
    OTPScreen("",false,"017222222", {}, {})
}
