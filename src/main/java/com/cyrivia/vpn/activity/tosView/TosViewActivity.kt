/*
 * Shows a header row with a back arrow above a WebView that loads one bundled HTML page from the
 * app's assets. TosViewActivity reads a string key from its launching intent and passes it to
 * TosViewScreen. TosViewScreen maps the key to an asset file and falls back to the about page for
 * any other value. Tapping the header row finishes the hosting activity.
 */
package com.cyrivia.vpn.activity.tosView

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.cyrivia.vpn.R

/**
 * Shows the bundled page named by the EXTRA_TOS_CONTENT extra (see TosViewScreen for the keys).
 */
class TosViewActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra gives "", which TosViewScreen shows as the about page.
        val content = intent.getStringExtra(EXTRA_TOS_CONTENT) ?: ""
        setContent {
            TosViewScreen(content)
        }
        // Content draws under the transparent status bar, with dark status bar icons.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
    }

    companion object {
        /**
         * The recognized values are terms_privacy, privacy, terms and disclaimer.
         */
        const val EXTRA_TOS_CONTENT = "EXTRA_TOS_CONTENT"
    }
}

@Composable
fun TosViewScreen(content: String) {
    val context = LocalContext.current
    // The window draws edge to edge, so this inset keeps the WebView's bottom above the navigation
    // bar.
    val navigationBarsPadding = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(20.dp, 60.dp, 20.dp, navigationBarsPadding)
    ) {
        Column {
            Row(
                modifier = Modifier.clickable {
                    // Finishes only when the composition's context is an Activity; otherwise the
                    // tap does nothing.
                    val activity = context as? Activity
                    activity?.finish()
                }
            ) {
                Image(
                    painter = painterResource(id = R.drawable.arrow_left),
                    contentDescription = "",
                    modifier = Modifier
                        .size(24.dp)
                        .align(Alignment.CenterVertically)
                )
                // Its 30dp height makes the header row at least 30dp tall, taller than the 24dp
                // arrow.
                Spacer(modifier = Modifier.width(2.dp).height(30.dp))
                Text(
                    text = "Terms & Privacy Policy",
                    modifier = Modifier.align(Alignment.CenterVertically),
                    style = TextStyle(fontSize = 20.sp, fontFamily = FontFamily(Font(R.font.host_grotesk_bold)))
                )
            }
            Spacer(modifier = Modifier.height(20.dp))
            AndroidView(
                factory = { context ->
                    WebView(context).apply {
                        // Setting a WebViewClient keeps links that are tapped inside this WebView
                        // instead of passing them to another app.
                        webViewClient = WebViewClient()
                        // A transparent background lets the screen's own background show through
                        // the page.
                        setBackgroundColor(Color.TRANSPARENT)
                        isVerticalScrollBarEnabled = false
                        // Each known key maps to its own asset file, and the else branch covers
                        // empty or unknown keys.
                        when(content){
                            "terms_privacy" -> loadUrl("file:///android_asset/terms_and_privacy.html")
                            "privacy" -> loadUrl("file:///android_asset/privacy_policy.html")
                            "terms" -> loadUrl("file:///android_asset/term_of_services.html")
                            "disclaimer" -> loadUrl("file:///android_asset/disclaimer.html")
                            else -> {
                                loadUrl("file:///android_asset/about.html")
                            }
                        }
                    }
                },
                modifier = Modifier.fillMaxSize()
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
fun TosViewScreenPreview() {
    // Previews the privacy policy page.
    TosViewScreen("privacy")
}
