/*
 * Shows a fixed email-verification notice as a Compose screen with two tap targets. It reads the
 * current context only to navigate. Tapping the back row closes the hosting activity. The OK
 * button opens the login activity. Both actions safe-cast the context to Activity, so a tap does
 * nothing when the context is not an Activity. Everything sits in one top-aligned column, and
 * fixed-height spacers set the vertical rhythm.
 */
package com.cyrivia.vpn.activity.verification

import android.app.Activity
import android.content.Intent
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
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cyrivia.vpn.R
import com.cyrivia.vpn.activity.login.LoginActivity
import com.cyrivia.vpn.activity.login.components.CustomLoginButton

@Composable
fun VerificationLinkDesign() {
    // Контекст.
    val context = LocalContext.current
    // The insets are fixed: 20dp on each side and 60dp top and bottom, whatever the real system
    // bar sizes are.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(start = 20.dp, top = 60.dp, end = 20.dp, bottom = 60.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The whole row is the tap target, covering the arrow, the gap and the label. finish()
            // removes this activity, so the user returns to whatever activity started it.
            Row(
                modifier = Modifier.clickable {
                    (context as? Activity)?.finish()
                },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Image(
                    painter = painterResource(R.drawable.arrow_left),
                    modifier = Modifier
                        .size(24.dp)
                        .align(Alignment.CenterVertically),
                    contentDescription = "",
                )
                // Besides the 2dp gap, this spacer's 30dp height makes the row at least 30dp tall.
                // The 24dp arrow and the label are then centred vertically within that height.
                Spacer(
                    modifier = Modifier
                        .width(2.dp)
                        .height(30.dp)
                )
                Text(
                    text = "Back",
                    modifier = Modifier.align(Alignment.CenterVertically),
                    style = TextStyle(
                        fontSize = 20.sp,
                        fontFamily = FontFamily(
                            Font(R.font.host_grotesk_bold)
                        )
                    )
                )
            }
            Spacer(
                modifier = Modifier
                    .height(20.dp)
            )
            // The logo fills the column's width, which is the screen width minus the 40dp of side
            // padding.
            Image(
                painter = painterResource(id = R.drawable.rus_vpn_texed_logo),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
            )
            Spacer(
                modifier = Modifier
                    .height(60.dp)
            )
            Text(
                text = "Email Verification",
                style = TextStyle(
                    fontSize = 26.sp,
                    fontFamily = FontFamily(
                        Font(R.font.host_grotesk_bold)
                    )
                )
            )
            Spacer(
                modifier = Modifier
                    .height(20.dp)
            )
            Text(
                text = "We have sent a verification link to your email address. Please click on the link to verify your account before logging in",
                style = TextStyle(
                    color = colorResource(id = R.color.grayText2),
                    fontSize = 14.sp,
                    fontFamily = FontFamily(
                        Font(R.font.host_grotesk_regular))
                )
            )
            Spacer(
                modifier = Modifier
                    .height(50.dp)
            )
            // The button gets a fixed 300dp width and is centred on its own, overriding the
            // column's Start alignment. On a screen narrower than 340dp, it is wider than the
            // padded area.
            CustomLoginButton(
                Modifier.width(300.dp).align(Alignment.CenterHorizontally),
                {
                    (context as? Activity)?.apply {
                        // LoginActivity is started with no intent flags, and this activity is not
                        // finished. This screen therefore stays on the back stack beneath the
                        // login screen, and each tap of OK starts another login activity.
                        startActivity(
                            Intent(this, LoginActivity::class.java)
                        )
                    }
                },
                "OK"
            )
        }
    }
}

/**
 * This is the preview entry point for the screen, and it calls the composable directly because the
 * composable takes no parameters.
 */
@Preview
@Composable
fun VerificationLinkDesignPreview() {
    VerificationLinkDesign()
}
