/*
 * Draws the splash as three layers in one Box: a cropped full-screen background, a centered 120dp
 * logo slot, and a version label above the navigation bar. One LaunchedEffect flips showSecond
 * after 1000 ms. The two AnimatedVisibility blocks read opposite values of that flag, so the first
 * logo fades out while the second fades in within the same slot.
 */
package com.cyrivia.vpn.activity.splash

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cyrivia.vpn.R
import kotlinx.coroutines.delay

/**
 * Splash: the logo fades in, then hands over to the second logo image, over the splash
 * background; the app version sits at the bottom. Routing is done by SplashActivity.
 */
@Composable
fun SplashScreen(version: String) {
    // false until the first logo has been shown for a moment; then the second one takes over.
    var showSecond by remember { mutableStateOf(false) }
    // Keyed on Unit, the effect is not relaunched by recomposition, so the switch happens once
    // each time the screen enters composition.
    LaunchedEffect(Unit) {
        delay(1000)
        showSecond = true
    }
    // Bottom inset of the navigation bar, added to 15dp below. For example, a 48dp bar puts the
    // version label 63dp above the screen's bottom edge.
    val bottomPadding = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()

    Box(modifier = Modifier.fillMaxSize()) {
        Image(
            painter = painterResource(R.drawable.rush_splash_bg),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        // Children of a Box stack, so both logos occupy the same area and overlap while one fades
        // out and the other fades in.
        Box(
            modifier = Modifier
                .align(Alignment.Center)
                .fillMaxWidth()
                .padding(horizontal = 40.dp)
                .height(120.dp)
        ) {
            AnimatedVisibility(
                visible = !showSecond,
                enter = fadeIn(),
                exit = fadeOut(),
                content = firstLogo
            )
            // secondLogo draws the same drawable as firstLogo, so the switch changes only the
            // image's content description, not the picture.
            AnimatedVisibility(
                visible = showSecond,
                enter = fadeIn(),
                exit = fadeOut(),
                content = secondLogo
            )
        }
        Text(
            text = "Version: $version",
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = bottomPadding + 15.dp),
            style = TextStyle(
                color = Color.Gray,
                fontSize = 14.sp,
                fontFamily = FontFamily(Font(R.font.host_grotesk_regular))
            )
        )
    }
}

@Preview(showBackground = true)
@Composable
fun SplashScreenPreview() {
    SplashScreen(version = "1.0.0")
}
