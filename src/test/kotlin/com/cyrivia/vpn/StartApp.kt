package com.cyrivia.vpn

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import backend.BackendStub
import backend.VpnGatewayStub
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The start example, not a test (README: `mvn -B test -Dtest=StartApp`): Robolectric, as the host,
 * creates the Application from the manifest; this starts the stand-in servers, launches the
 * manifest's launcher activity and follows each activity the app starts, printing each screen's
 * class and texts and saving its screenshot under target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        BackendStub.start()
        VpnGatewayStub.start()
        val app = ApplicationProvider.getApplicationContext<Application>()
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var step = 1
        while (intent != null) {
            val scenario = ActivityScenario.launch<Activity>(intent)
            show(step++, intent.component!!.className)
            intent = nextStartedActivity()
            scenario.close()
        }
        VpnGatewayStub.stop()
        BackendStub.stop()
    }

    /** Runs the main looper for up to 5 s of real time, until the app starts another activity. */
    private fun nextStartedActivity(): Intent? {
        val app = shadowOf(ApplicationProvider.getApplicationContext<Application>())
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            app.nextStartedActivity?.let { return it }
            Thread.sleep(100)
        }
        return null
    }

    private fun show(step: Int, screen: String) {
        compose.waitForIdle()
        val texts = compose.onAllNodes(isRoot()).fetchSemanticsNodes().flatMap { texts(it) }
        println("screen $step: $screen")
        texts.forEach { println("    $it") }
        val dir = File("target/screens").apply { mkdirs() }
        val file = File(dir, "$step-${screen.substringAfterLast('.')}.png")
        file.outputStream().use {
            compose.onAllNodes(isRoot())[0].captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        println("    screenshot: $file")
    }

    private fun texts(node: SemanticsNode): List<String> =
        (node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text)) +
            node.children.flatMap { texts(it) }
}
