/*
 * Shows a fixed phone number string as read-only text inside a black outline with 12dp rounded
 * corners, so it looks like an input field that cannot be edited. The outer box draws the border,
 * the row sets the 50dp height and the left inset, and the text fills the rest.
 */
package com.cyrivia.vpn.activity.signup.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cyrivia.vpn.R

/**
 * The modifier parameter goes to the inner Text, not the outer Box. Size or padding passed by the
 * caller therefore changes only the text area, and the border still wraps the whole row.
 */
@Composable
fun CustomTextStaticPhoneNumber(
    value: String,
    modifier: Modifier = Modifier
) {

    Box(
        modifier = Modifier.border(1.dp, Color.Black, shape = RoundedCornerShape(12.dp)),
        contentAlignment = Alignment.Center // Центрирование содержимого бокса
    ) {

        Row(
            modifier = Modifier
                .height(50.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {

            // This spacer is the only left padding, leaving a 15dp gap between the border and the
            // first character.
            Spacer(modifier = Modifier.width(15.dp))

            Text(
                text = value,
                modifier = modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .background(
                        color = colorResource(id = R.color.transparent),
                        shape = RoundedCornerShape(12.dp)
                    ),
                style = TextStyle(
                    color = colorResource(R.color.staticPhoneNumberColor),
                    fontSize = 15.sp
                ),
                fontFamily = FontFamily(
                    Font(R.font.host_grotesk_medium)
                )
            )
        }
    }
}
