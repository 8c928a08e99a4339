/*
 * Draws the primary login action as a full-pill Material button in the app's orange with white
 * text. The caller supplies the click handler, label and outer modifier.
 */
package com.cyrivia.vpn.activity.login.components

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
fun CustomLoginButton(
    modifier: Modifier,
    onClick: () -> Unit, buttonText: String
) {
    // The caller's modifier comes first in the chain, so any size it sets constrains the 50dp
    // height added after it. A 25dp corner radius is half of that 50dp height, which turns both
    // ends into semicircles.
    Button(
        onClick = onClick,
        modifier = modifier
            .padding(horizontal = 0.dp, vertical = 0.dp)
            .height(50.dp),
        shape = RoundedCornerShape(25.dp),
        colors = ButtonDefaults.buttonColors(
            colorResource(R.color.colorPrimaryOrange),
            contentColor = Color.White
        )
    ) {
        Text(
            text = buttonText,
            style = TextStyle(
                fontSize = 17.sp,
                fontFamily = FontFamily(
                    Font(R.font.host_grotesk_bold)
                )
            ),
            fontWeight = FontWeight(500)
        )
    }
}
