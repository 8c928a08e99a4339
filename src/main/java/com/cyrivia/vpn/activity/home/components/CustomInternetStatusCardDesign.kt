/*
 * Draws a rounded white card for one network statistic, with an icon and label row above a larger
 * value line. The title string picks both the icon and the label. isConnected changes the "ip"
 * label and the color of the value text. A null or missing speed is shown as a placeholder rather
 * than an empty line.
 */
package com.cyrivia.vpn.activity.home.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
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

/**
 * The caller's modifier is the first part of the outer Box chain, so any size or padding it
 * carries applies outside the white background. A null isConnected is treated the same as false
 * wherever it is checked.
 */
@Composable
fun InternetStatusCard(modifier: Modifier,title: String,speed: String?,isConnected: Boolean?){
    // Any title other than the four known strings falls back to the globe icon. Matching is
    // exact and case-sensitive.
    val icon = when(title){
        "download"-> R.drawable.download
        "upload"-> R.drawable.send_square
        "ip"-> R.drawable.global
        "protocol"-> R.drawable.shield_security_rus
        else->R.drawable.global
    }
    // This follows the same keys as the icon mapping, so an unknown title such as "latency" shows
    // the globe icon with the "Protocol" label. For "ip", a null or false isConnected both give
    // "Public IP".
    val statusName = when(title){
        "download"-> "Download Speed"
        "upload"-> "Upload Speed"
        "ip"-> if(isConnected==true) "Protected IP" else "Public IP"
        "protocol"-> "Protocol"
        else-> "Protocol"
    }
    // Only null or "" become "Not Detected". A whitespace-only speed such as " " is shown
    // unchanged because isNullOrEmpty does not trim.
    val valueText = if(!speed.isNullOrEmpty()) speed else "Not Detected"
    Box(
        modifier = modifier.background(
            color = colorResource(R.color.white),
            shape = RoundedCornerShape(20.dp)
        )
    ) {
        // The Column is centered in the Box and keeps its content 12dp from the rounded edges.
        Column(
            modifier = Modifier.padding(12.dp).align(Alignment.Center),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ){
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start,
            ) {
                Image(
                    painter = painterResource(icon),
                    contentDescription = "",
                    modifier = Modifier.size(16.dp),
                )
                Spacer(modifier = Modifier.width(5.dp))
                Text(
                    text = statusName,
                    style = TextStyle(
                        fontFamily = FontFamily(Font(R.font.host_grotesk_regular)),
                        fontSize = 13.sp,
                        color = colorResource(R.color.grayText2)
                    )
                )
            }
            Spacer(modifier = Modifier.height(15.dp))
            // The value uses the connected color only when isConnected is exactly true. A null or
            // false value gives the disconnected color, even when a real speed is displayed.
            Text(
                text = valueText,
                style = TextStyle(
                    fontFamily = FontFamily(Font(R.font.host_grotesk_semi_bold)),
                    fontSize = 16.sp,
                    color = colorResource(
                        if(isConnected==true) R.color.connectedInternetStatusBg else R.color.disconnectedInternetStatusBg
                    )
                )
            )
        }
    }
}
