/*
 * Shows an onboarding screen that cycles through three slides, each an image with a headline and a
 * subtitle, and then records acceptance and moves on to login. TosActivity reads the app's version
 * name and builds TosScreenViewModel through TosScreenViewModelFactory with the application
 * instance. It hands both to the TosScreen composable, then switches the window to edge-to-edge.
 * Inside TosScreen a single count state drives every part that changes per slide: the image, both
 * texts and the three indicator pills. The Get Started button and the Skip link both end in the
 * view model's onTosClicked, which needs the hosting Activity.
 */
package com.cyrivia.vpn.activity.tos

import android.content.pm.PackageManager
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
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import app.utils.UserDefaults
import com.cyrivia.vpn.Application
import com.cyrivia.vpn.R
import com.cyrivia.vpn.activity.login.components.CustomLoginButton
import kotlinx.coroutines.delay

class TosActivity : ComponentActivity() {
    /**
     * Compose state, so the version label recomposes when it changes; it stays "unknown" when the
     * package lookup below throws.
     */
    private var version by mutableStateOf("unknown")
    private lateinit var userDefaults: UserDefaults

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userDefaults = UserDefaults(this)
        // Looks up this app's own package; a NameNotFoundException is only printed, so the screen
        // still opens with version left at "unknown".
        try {
            version = packageManager.getPackageInfo(packageName, 0).versionName.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        val application = Application.getInstance()
        // ViewModelProvider scoped to this activity returns the same TosScreenViewModel across
        // configuration changes and calls the factory only when none exists yet.
        val tosScreenViewModelFactory = TosScreenViewModelFactory(application)
        val tosScreenViewModel = ViewModelProvider(this, tosScreenViewModelFactory)
            .get(TosScreenViewModel::class.java)
        // setContent comes after the version lookup, so the first composition already shows the
        // real version rather than "unknown".
        setContent {
            TosScreen(version, tosScreenViewModel)
        }

        /* edge to edge feature */
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = android.graphics.Color.TRANSPARENT
        val wic = WindowInsetsControllerCompat(
            window,
            window.decorView
        )
        // Light status bar appearance makes the system draw dark status bar icons over the now
        // transparent bar.
        wic.isAppearanceLightStatusBars = true
    }
}

@Composable
fun TosScreen(
    version: String, viewModel: TosScreenViewModel
) {
    // Index of the current slide; remember keeps it across recompositions but not across
    // recreation of the activity, which restarts at slide 0.
    var count by remember {
        mutableIntStateOf(0)
    }
    val context = LocalContext.current
    // Bottom inset of the navigation bar, used for the column's bottom padding and the version
    // label so neither sits under the bar.
    val bottomPadding = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
    // Screen height in dp sets the image size; for example, an 800dp-tall screen gives a
    // 360dp-tall image at the 0.45 factor.
    val screenHeightDp = LocalConfiguration.current.screenHeightDp.dp
    // Cycle through the three slides every 3 seconds
    LaunchedEffect(Unit) {
        delay(3000)
        while (true) {
            // Modulo 3 wraps the index 0 to 1 to 2 and back to 0; a count raised above 2 by the
            // button also wraps here, so 3 becomes (3 + 1) % 3 = 1.
            count = (count + 1) % 3
            delay(3000)
        }
    }
    Box(
        modifier = Modifier.fillMaxSize()
    ) {

        // Centres its children vertically inside the padded area; the version label is not in this
        // column but is drawn over it by the outer Box.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = 24.dp, end = 24.dp, top = 24.dp, bottom = bottomPadding),
            horizontalAlignment = Alignment.CenterHorizontally,

            verticalArrangement = Arrangement.Center
        ) {

            Image(
                painter = painterResource(
                    when (count) {
                        0 -> R.drawable.rush_slider_image_1
                        1 -> R.drawable.rush_slider_image_2
                        else -> R.drawable.rush_slider_image_3
                    }
                ),
                contentDescription = "app logo",
                modifier = Modifier
                    .wrapContentWidth()
                    .height(screenHeightDp * .45f)

            )
            Spacer(modifier = Modifier.height(30.dp))
            Text(
                text = when (count) {
                    0 -> "Fast, Simple, and Reliable"
                    1 -> "Secure Your Digital Life"
                    else -> "Entertainment Without Limits"
                }, style = TextStyle(
                    fontSize = 23.sp,
                    fontFamily = FontFamily(Font(R.font.host_grotesk_bold)),
                ),


                )
            Spacer(modifier = Modifier.height(20.dp))
            Text(
                text = when (count) {
                    0 -> {
                        "Unleash the Speed. Secure Your\nConnection"
                    }

                    1 -> {
                        "Browse anonymously and confidently\nknowing your data is safe."
                    }

                    else -> {
                        "Unrestricted Streaming, Gaming\n" +
                                " and Browsing"
                    }
                },
                textAlign = TextAlign.Center,
                style = TextStyle(
                    color = colorResource(R.color.grayText),
                    fontSize = 14.sp,
                    fontFamily = FontFamily(Font(R.font.host_grotesk_regular)),
                ),
            )
            Spacer(modifier = Modifier.height(20.dp))

            // Indicator pills, one per slide: the pill whose index equals count is 30dp wide in
            // the primary orange and the others are 10dp gray dots; a 5dp corner radius on a 10dp
            // height rounds their ends fully.
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {

                Box(
                    modifier = Modifier
                        .height(10.dp)
                        .width(if (count == 0) 30.dp else 10.dp)
                        .background(
                            color = colorResource(if (count == 0) R.color.colorPrimaryOrange else R.color.grayText),
                            shape = RoundedCornerShape(5.dp)
                        )
                )
                Spacer(modifier = Modifier.width(5.dp))
                Box(
                    modifier = Modifier
                        .height(10.dp)
                        .width(if (count == 1) 30.dp else 10.dp)
                        .background(
                            color = colorResource(if (count == 1) R.color.colorPrimaryOrange else R.color.grayText),
                            shape = RoundedCornerShape(5.dp)
                        )
                )
                Spacer(modifier = Modifier.width(5.dp))
                Box(
                    modifier = Modifier
                        .height(10.dp)
                        .width(if (count == 2) 30.dp else 10.dp)
                        .background(
                            color = colorResource(if (count == 2) R.color.colorPrimaryOrange else R.color.grayText),
                            shape = RoundedCornerShape(5.dp)
                        )
                )
            }

            Spacer(modifier = Modifier.height(20.dp))

            // Get Started increments count and then calls onTosClicked, which stores acceptance
            // and replaces this screen with login.
            CustomLoginButton(
                modifier = Modifier.fillMaxWidth(),
                onClick = {
                    count++
                    val activityInstance = context as? android.app.Activity
                    if (activityInstance != null) {
                        // The as? cast gives null when the composition's context is not an
                        // Activity, and the call is then skipped.
                        viewModel.onTosClicked(activityInstance)
                    }

                }, buttonText = "Get Started"
            )

            Spacer(modifier = Modifier.height(15.dp))

            Text(
                text = "Skip",
                modifier = Modifier.clickable{
                    // Skip takes the same path as Get Started but leaves count unchanged.
                    val activityInstance = context as? android.app.Activity
                    if (activityInstance != null) {
                        viewModel.onTosClicked(activityInstance)
                    }
                },
                style = TextStyle(
                    color = colorResource(R.color.grayText),
                    fontFamily = FontFamily(Font(R.font.host_grotesk_regular)),
                    textDecoration = TextDecoration.Underline,

                    ),
            )
        }
        // Aligned to the bottom centre of the outer Box, 15dp above the navigation bar inset, so
        // it overlays the column.
        Text(
            text = "Version: $version",
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = bottomPadding + 15.dp),
            style = TextStyle(
                color = Color.Gray,
                fontSize = 14.sp,
                fontWeight = FontWeight(450)
            ),
        )
    }
}

@Preview(showBackground = true)
@Composable
fun TosScreenPreview() {
    // Gets the view model from viewModel() rather than from TosScreenViewModelFactory.
    TosScreen(version = "1.0.0", viewModel = viewModel())
}
