/*
 * Draws the menu's account card: a rounded tinted panel with a crown icon, the user name, a
 * validity line and an "Upgrade" button aligned to the right. The card holds no state of its own.
 * Both texts are shown exactly as the caller passes them, and the button's tap goes straight to
 * onClick, so every behaviour lives in the caller. A preview renders it with sample values.
 */
package com.cyrivia.vpn.activity.menu.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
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
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cyrivia.vpn.R

/**
 * Menu card with the user and the subscription line; the button calls onClick (the menu opens
 * the payment screen with it).
 */
@Composable
fun SubscriptionCard(userName: String, validity: String, onClick: () -> Unit) {
    // background with a shape paints only the rounded area; the children are not clipped to it.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(colorResource(R.color.menuCardBg), RoundedCornerShape(20.dp))
    ) {
        // The 20dp padding sits inside the painted background, so the content keeps clear of the
        // rounded edges.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // An empty content description is passed, so the crown carries no spoken label of
                // its own.
                Image(
                    painter = painterResource(R.drawable.crown_menu),
                    contentDescription = "",
                    modifier = Modifier.size(40.dp)
                )
                Spacer(modifier = Modifier.width(15.dp))
                // The weight gives the text column all the width left beside the icon, so a long
                // user name wraps inside the card instead of overflowing it.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = userName,
                        style = TextStyle(
                            color = colorResource(R.color.black),
                            fontSize = 18.sp,
                            fontFamily = FontFamily(Font(R.font.host_grotesk_bold))
                        )
                    )
                    Spacer(modifier = Modifier.height(5.dp))
                    // The validity text is displayed verbatim; the card does not format or check
                    // it.
                    Text(
                        text = validity,
                        style = TextStyle(
                            color = colorResource(R.color.grayText2),
                            fontSize = 14.sp,
                            fontFamily = FontFamily(Font(R.font.host_grotesk_regular))
                        )
                    )
                }
            }
            Spacer(modifier = Modifier.height(15.dp))
            // Aligned to the end of the column, which places the button at the card's right edge
            // below the user row.
            CustomExpandButton(Modifier.align(Alignment.End), onClick, "Upgrade")
        }
    }
}

/**
 * Renders the card in the design preview with a sample e-mail and an unsubscribed line; the tap
 * does nothing.
 */
@Preview(showBackground = true)
@Composable
fun SubscriptionCardPreview() {
    SubscriptionCard("user@example.com", "Not Subscribed Yet") {}
}
