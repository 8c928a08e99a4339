/*
 * Draws a tappable row with the fixed label "Current internet status", a 5 dp gap and a small
 * arrow icon. The caller passes in both the click action and the outer modifier. Tapping anywhere
 * in the row, label or arrow, runs that click action.
 */
package com.cyrivia.vpn.activity.home.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.cyrivia.vpn.R

@Composable

fun InternetSpeedStatus(onClick:()->Unit, modifier: Modifier) {
    // The clickable modifier is chained onto the caller's modifier, so any size or padding passed
    // in also sets the tappable area.
    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top,
        modifier = modifier.clickable {onClick()}) {
        // The text colour and the arrow drawable are fixed resources, so the row looks the same
        // whatever the connection state.
        Text(
            "Current internet status",
            style = TextStyle(
                color = colorResource(R.color.internetStatusDisconnected),
                fontSize = 18.sp,
                fontFamily =  FontFamily(Font(R.font.host_grotesk_semi_bold))

            )
        )
        Spacer(Modifier.width(5.dp))
        Image(
            painter = painterResource(R.drawable.arrow_down_status_dis),
            contentDescription = ""
        )
    }
}
