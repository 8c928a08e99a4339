package com.cyrivia.vpn.activity.splash

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.cyrivia.vpn.R

// Content of the first AnimatedVisibility on the splash screen.
internal val firstLogo: @Composable AnimatedVisibilityScope.() -> Unit =
    {
        Image(
            painter =
                painterResource(
                    R.drawable.rus_vpn_texted_logo_splash,
                ),
            contentDescription = "First Image",
            modifier = Modifier.fillMaxSize(),
        )
    }

// Content of the second AnimatedVisibility on the splash screen.
internal val secondLogo: @Composable AnimatedVisibilityScope.() -> Unit =
    {
        Image(
            painter =
                painterResource(
                    R.drawable.rus_vpn_texted_logo_splash,
                ),
            contentDescription = "Second Image",
            modifier = Modifier.fillMaxSize(),
        )
    }
