/*
 * Draws a pill-shaped Material button for the connection screen whose colours depend on the exact
 * label text passed in. The label picks the background, and "Disconnect" also gets an orange
 * border and orange text. The caller supplies the size modifier and the click action.
 */
package com.cyrivia.vpn.activity.home.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cyrivia.vpn.R

@Composable
fun CustomConnectionButton(
    modifier: Modifier,
    onClick: () -> Unit,
    buttonText: String
) {

    // Matching is exact and case-sensitive, so any label other than "Connect" or "Cancel",
    // including "Disconnect", falls to the disconnected background.
    val backgroundColor = when (buttonText) {
        "Connect" -> colorResource(R.color.colorPrimaryOrange)
        "Cancel" -> colorResource(R.color.buttonConnectingBg)
        else -> colorResource(R.color.buttonDisConnectedBg)
    }

    // A corner radius of 25dp is half the 50dp height, which gives the button fully rounded ends.
    Button(
        onClick = onClick,
        modifier = modifier
            .padding(horizontal = 0.dp, vertical = 0.dp)
            .height(50.dp),
        shape = RoundedCornerShape(25.dp),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = backgroundColor,
            contentColor = Color.White
        ),
        border = if (buttonText == "Disconnect") {
            // Only "Disconnect" gets this border, which goes with the orange text below to give an
            // outlined look.
            BorderStroke(2.dp, colorResource(R.color.colorPrimaryOrange))
        } else null
    ) {
        Text(
            text = buttonText,
            fontWeight = FontWeight(500),
            style = TextStyle(
                color = if (buttonText == "Disconnect") colorResource(R.color.colorPrimaryOrange) else Color.White, // Цвет текста
                fontSize = 17.sp,
                fontFamily = FontFamily(Font(R.font.host_grotesk_bold))
            )
        )
    }
}
