/*
 * Shows a static protocol screen: a header that closes the activity and a single card for
 * AnyConnect drawn with a selected radio mark. SelectProtocolActivity sets SelectProtocolScreen as
 * its content and then turns off window fitting so the content extends under the status bar. The
 * screen holds no state. It reads the context only so the header tap can finish the activity, and
 * nothing on it records or changes a protocol choice.
 */
package com.cyrivia.vpn.activity.protocol

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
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
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.cyrivia.vpn.R

/**
 * Opened from the menu's "Protocols" item. The app connects with one protocol only, so the screen
 * shows it as the selected one.
 */
class SelectProtocolActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            SelectProtocolScreen()
        }
        // Content draws under the transparent status bar, with dark status bar icons.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // A transparent color lets the screen show through only because decor fitting is turned
        // off on the line above; otherwise the bar area would sit outside the content.
        window.statusBarColor = Color.TRANSPARENT
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
    }
}

/**
 * The 60dp top padding keeps the header clear of the status bar the activity draws under. It is a
 * fixed value and does not follow the device's real inset height.
 */
@Composable
fun SelectProtocolScreen() {
    // Read during composition and captured by the header's click lambda, which cannot read
    // LocalContext itself.
    val context = LocalContext.current
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(start = 20.dp, top = 60.dp, end = 20.dp)
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The header row closes the screen. It does nothing when the context is not an
            // Activity.
            Row(
                modifier = Modifier.clickable {
                    (context as? Activity)?.finish()
                },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The empty description leaves the arrow out of accessibility labels, so the row
                // is announced by its title text.
                Image(
                    painter = painterResource(R.drawable.arrow_left),
                    contentDescription = "",
                    modifier = Modifier
                        .size(24.dp)
                        .align(Alignment.CenterVertically)
                )
                // Its 30dp height sets the header row's minimum height above the 24dp icon, so the
                // icon and the title center within 30dp.
                Spacer(modifier = Modifier.width(2.dp).height(30.dp))
                Text(
                    text = "Protocol",
                    modifier = Modifier.align(Alignment.CenterVertically),
                    style = TextStyle(fontSize = 20.sp, fontFamily = FontFamily(Font(R.font.host_grotesk_bold)))
                )
            }
            Spacer(modifier = Modifier.height(20.dp))
            // AnyConnect, through OpenConnect, is what the app's VPN service speaks.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(colorResource(R.color.menuCardBg), RoundedCornerShape(20.dp))
                    .padding(horizontal = 20.dp, vertical = 18.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(R.drawable.shield_protocol),
                    contentDescription = "",
                    modifier = Modifier.size(30.dp)
                )
                Spacer(modifier = Modifier.width(15.dp))
                // weight(1f) gives the name all the width left after the icon and the 15dp gap,
                // which pushes the radio image to the card's end edge.
                Text(
                    text = "AnyConnect",
                    modifier = Modifier.weight(1f),
                    style = TextStyle(
                        color = colorResource(R.color.black),
                        fontSize = 18.sp,
                        fontFamily = FontFamily(Font(R.font.host_grotesk_semi_bold))
                    )
                )
                // The mark is always drawn selected and the card has no click handler, so the
                // screen only shows a choice and cannot change one.
                Image(
                    painter = painterResource(R.drawable.selected_radio_rush),
                    contentDescription = "selected",
                    modifier = Modifier.size(24.dp)
                )
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
fun SelectProtocolScreenPreview() {
    SelectProtocolScreen()
}
