/*
 * Shows an about screen in an edge-to-edge Compose activity. The activity sets its content, then
 * makes the window draw under a transparent status bar. AboutUsScreen reads the app's version name
 * from the package manager once, in a launched effect. It keeps that name in remembered state, so
 * the version line recomposes when the name arrives. A tappable header row finishes the hosting
 * activity; below it come a cover image, a headline, the version line and a fixed description.
 */
package com.cyrivia.vpn.activity.about_us

import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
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
 * Opened from the menu; shows AboutUsScreen, whose header closes it.
 */
class AboutUsActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent(content = AboutUsContent.screen)
        // Content draws under the transparent status bar, with dark status bar icons.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
    }
}

@Composable
fun AboutUsScreen() {
    val context = LocalContext.current
    // Remembered state survives recomposition, and a write to it redraws the version text below.
    var version by remember { mutableStateOf("") }
    // The Unit key starts the effect once, when the screen enters composition; later
    // recompositions do not run it again.
    LaunchedEffect(Unit) {
        try {
            // A context that is not an Activity makes both lookups yield null, so no package query
            // runs.
            val activity = context as? Activity
            val pInfo = activity?.packageManager?.getPackageInfo(activity.packageName, 0)
            // Calling toString on a null receiver gives the text "null", so a missing package info
            // or version name shows that text.
            version = pInfo?.versionName.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
    }
    // The 60dp top padding moves content down from the top edge, which the window no longer
    // reserves for the status bar.
    Box(
        Modifier
            .fillMaxSize()
            .padding(start = 20.dp, top = 60.dp, end = 20.dp)
    ) {
        Column(
            Modifier.fillMaxSize(),
            Arrangement.Top,
            Alignment.Start
        ){
            // The whole row, arrow and title, is one tap target; when the context is not an
            // Activity the tap does nothing.
            Row(
                Modifier.clickable {
                    (context as? Activity)?.finish()
                },
                Arrangement.Start,
                Alignment.Top
            ) {
                Image(
                    painter = painterResource(id = R.drawable.arrow_left),
                    contentDescription = "",
                    Modifier
                        .size(24.dp)
                        .align(Alignment.CenterVertically),
                )
                // The 30dp height sets the row's minimum height, while the 2dp width is the gap
                // between arrow and title.
                Spacer(Modifier.width(2.dp).height(30.dp))
                Text(
                    text = "About us",
                    Modifier.align(Alignment.CenterVertically),
                    style = TextStyle(
                        fontFamily = FontFamily(Font(R.font.host_grotesk_bold)),
                        fontSize = 20.sp
                    )
                )
            }
            Spacer(Modifier.height(20.dp))
            // Crop scales the cover to fill its bounds and cuts off any overflow instead of
            // leaving empty bands.
            Image(
                painter = painterResource(id = R.drawable.about_us_cover),
                contentDescription = "",
                Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                contentScale = ContentScale.Crop
            )
            Spacer(Modifier.height(20.dp))

            Text(
                text = "The VPN You Deserve",
                style = TextStyle(
                    fontFamily = FontFamily(Font(R.font.host_grotesk_bold)),
                    fontSize = 26.sp
                )
            )
            Spacer(Modifier.height(20.dp))
            // This text reads the remembered version, so it updates once the launched effect
            // assigns it.
            Text(
                text = "Current app version: ${version}",
                style = TextStyle(
                    color = colorResource(id = R.color.grayText2),
                    fontFamily = FontFamily(Font(R.font.host_grotesk_regular)),
                    fontSize = 16.sp
                )
            )
            Spacer(Modifier.height(20.dp))
            // This paragraph is a literal string, not a string resource.
            Text(
                text = "Rus VPN collects personal information that you provide to us directly through the Site. We require that you provide personal information, such as an email address and payment information.",
                style = TextStyle(
                    color = colorResource(id = R.color.grayText2),
                    fontFamily = FontFamily(Font(R.font.host_grotesk_regular)),
                    fontSize = 14.sp
                )
            )

        }
    }
}

/**
 * The preview runs the real screen, so the Activity casts decide whether the version lookup and
 * the back tap have any effect there.
 */
@Preview
@Composable
fun AboutUsScreenPreview() {
    AboutUsScreen()
}
