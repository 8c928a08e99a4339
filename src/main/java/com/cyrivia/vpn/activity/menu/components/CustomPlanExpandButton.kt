/*
 * Draws a rounded orange button with white bold text that calls onClick when tapped. The caller
 * supplies the label and an outer modifier.
 */
package com.cyrivia.vpn.activity.menu.components

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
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
fun CustomExpandButton(modifier: Modifier, onClick: () -> Unit, buttonText: String) {
    // The caller's modifier comes first in the chain, so any size it already sets takes precedence
    // over the 40 by 120 dp added here.
    Button(
        onClick = onClick,
        modifier = modifier
            .height(40.dp)
            .width(120.dp),
        shape = RoundedCornerShape(25.dp),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = colorResource(id = R.color.colorPrimaryOrange),
            contentColor = Color.White
        )
    ) {
        // fontWeight, passed outside style, takes precedence over any weight in style. The family
        // holds a single bold font file.
        Text(
            text = buttonText,
            style = TextStyle(
                fontSize = 15.sp,
                fontFamily = FontFamily(Font(R.font.host_grotesk_bold))
            ),
            fontWeight = FontWeight(500)
        )
    }
}
