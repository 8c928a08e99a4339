/*
 * Draws a full-width outlined button from a plain Box. It pairs a thin black rounded border with
 * orange label text, and the caller's lambda runs on tap. The preview renders it with a no-op
 * handler.
 */
package com.cyrivia.vpn.activity.login.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cyrivia.vpn.R

@Composable
fun OutLineButton(text: String, onClick: () -> Unit) {
    // The border and background share the same 12dp shape, so the fill follows the stroke's
    // outline. Because clickable comes last, the whole 50dp full-width area responds to taps.
    Box(
        contentAlignment = Alignment.Center,
        modifier = Modifier
            .fillMaxWidth()
            .height(50.dp)
            .border(1.dp, colorResource(R.color.black), RoundedCornerShape(12.dp))
            .background(colorResource(R.color.transparent), RoundedCornerShape(12.dp))
            .clickable { onClick() }
    ) {
        // The orange color is set inside the TextStyle, so the label does not take the surrounding
        // content color.
        Text(
            text = text,
            style = TextStyle(
                fontSize = 14.sp,
                fontFamily = FontFamily(
                    Font(R.font.host_grotesk_medium)
                ),
                color = colorResource(R.color.colorPrimaryOrange),
            )
        )
    }
}

/**
 * This preview uses a fixed sample label and an empty onClick, so tapping it in the preview does
 * nothing.
 */
@Preview
@Composable
fun OutLineButtonPreview() {
    OutLineButton(text = "Sign Up with Email", onClick = {})
}
