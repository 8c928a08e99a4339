/*
 * Shows a looping loading animation only while isLoading is true, cycling through twelve drawable
 * frames. A remembered index picks the frame to draw, and a coroutine started on entering
 * composition keeps advancing it, which triggers a recomposition that draws the next image.
 */
package com.cyrivia.vpn.activity.login.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.cyrivia.vpn.R
import kotlinx.coroutines.delay

@Composable
fun AnimatedLoading(isLoading: Boolean, modifier: Modifier = Modifier) {
    // When isLoading is false nothing is emitted, so the remembered index and the coroutine both
    // leave composition, and the animation restarts at the first frame next time.
    if (isLoading) {
        val frames = listOf(
            R.drawable.loading_one,
            R.drawable.loading_two,
            R.drawable.loading_three,
            R.drawable.loading_four,
            R.drawable.loading_five,
            R.drawable.loading_six,
            R.drawable.loading_seven,
            R.drawable.loading_eight,
            R.drawable.loading_nine,
            R.drawable.loading_ten,
            R.drawable.loading_eleven,
            R.drawable.loading_twelve
        )
        val currentFrame = remember { mutableStateOf(0) }
        val frameCount = frames.size

        // Advances to the next frame every 40 ms, looping over all frames
        LaunchedEffect(Unit) {
            delay(40)
            while (true) {
                // The modulo wraps the index: at frame 11, (11 + 1) % 12 gives 0, so the sequence
                // repeats without going past the list.
                currentFrame.value = (currentFrame.value + 1) % frameCount
                delay(40)
            }
        }

        Image(
            painter = painterResource(id = frames[currentFrame.value]),
            contentDescription = "Loading Animation",
            modifier = modifier.size(80.dp)
        )
    }
}
