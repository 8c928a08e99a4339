/*
 * Launches each screen the menu opens under Robolectric and reads its Compose text through an
 * empty compose rule, which attaches to whatever activity ActivityScenario starts. The open helper
 * checks the header and texts, runs a per-screen check, then taps the header and expects the
 * activity to be finishing. For the terms viewer, loadedPage finds the WebView, takes the URL
 * Robolectric recorded for it and reads that asset's title, so the tests compare page titles
 * rather than file names.
 */
package com.cyrivia.vpn.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.cyrivia.vpn.TestSupport.app
import com.cyrivia.vpn.activity.about_us.AboutUsActivity
import com.cyrivia.vpn.activity.protocol.SelectProtocolActivity
import com.cyrivia.vpn.activity.support.SupportActivity
import com.cyrivia.vpn.activity.tosView.TosViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 14: the support, about, protocol and terms-viewer screens the menu opens. */
@RunWith(RobolectricTestRunner::class)
class InfoScreensTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /** Opens [screen] with [intent], checks [texts] are shown, runs [check], then taps the header [title] to close it. */
    private fun <A : Activity> open(screen: Class<A>, title: String, vararg texts: String, intent: Intent = Intent(app, screen), check: (A) -> Unit = {}) {
        // use closes the scenario at the end of each call, so no screen from an earlier call is
        // still running when the next one launches.
        ActivityScenario.launch<A>(intent).use { scenario ->
            (listOf(title) + texts).forEach { compose.onNodeWithText(it).assertExists() }
            scenario.onActivity(check)
            compose.onNodeWithText(title).performClick()
            // Waits for the click to be handled, so the activity has had the chance to finish
            // before isFinishing is read.
            compose.waitForIdle()
            scenario.onActivity { assertTrue("$title closes", it.isFinishing) }
        }
    }

    /**
     * With a null key the extra is left out entirely, which the second test expects to load the
     * About page.
     */
    private fun viewerIntent(key: String?) = Intent(app, TosViewActivity::class.java).apply { key?.let { putExtra(TosViewActivity.EXTRA_TOS_CONTENT, it) } }

    private fun webViewOf(activity: Activity): WebView {
        // Depth-first search from the decor view that returns the first WebView it reaches, or
        // null if the tree holds none.
        fun find(v: View): WebView? = v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return checkNotNull(find(activity.window.decorView)) { "no WebView" }
    }

    /** The page the viewer loaded, checked to be an asset of the app, and that asset's title. */
    private fun loadedPage(activity: Activity): String {
        // The WebView renders nothing under Robolectric; its shadow only records the last URL it
        // was asked to load.
        val url = shadowOf(webViewOf(activity)).lastLoadedUrl
        assertTrue(url, url.startsWith("file:///android_asset/"))
        val html = app.assets.open(url.removePrefix("file:///android_asset/")).bufferedReader().readText()
        // substringAfter and substringBefore return the whole text when a tag is missing, so a
        // page with no title yields the full HTML and fails the comparison.
        return html.substringAfter("<title>").substringBefore("</title>")
    }

    @Test
    fun eachScreenShowsItsContentAndItsHeaderClosesIt() {
        open(SupportActivity::class.java, "Support center", "Get Support", "Email", "Whatsapp", "Contact For Sales")
        open(AboutUsActivity::class.java, "About us", "The VPN You Deserve", "Current app version: 1.0.2")
        open(SelectProtocolActivity::class.java, "Protocol", "AnyConnect") {
            compose.onNodeWithContentDescription("selected").assertExists()
        }
        // the key the menu's "Terms & Privacy" item puts in the intent
        open(TosViewActivity::class.java, "Terms & Privacy Policy", intent = viewerIntent("terms_privacy")) {
            // The title is read from the raw file, so the ampersand shows up as its HTML entity.
            assertEquals("Terms &amp; Privacy Policy", loadedPage(it))
        }
    }

    @Test
    fun theViewerLoadsTheAssetOfEachKeyAndTheAboutPageOtherwise() {
        // The null key launches the viewer with no extra at all.
        val pages = mapOf("privacy" to "Privacy Policy", "terms" to "Terms of Service", "disclaimer" to "Disclaimer", null to "About Us")
        pages.forEach { (key, title) ->
            ActivityScenario.launch<TosViewActivity>(viewerIntent(key)).use { scenario ->
                scenario.onActivity { assertEquals("key $key", title, loadedPage(it)) }
            }
        }
    }
}
