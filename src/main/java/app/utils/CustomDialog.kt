/*
 * Draws a rounded, orange, full-width clickable button for dialogs, with an icon and a label in
 * one row. The caller's modifier goes first, then the fixed height, width, background and clip.
 */
package app.utils

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cyrivia.vpn.R

/**
 * The type only picks the icon: exactly "positive" gives the email icon, and any other string
 * gives the phone icon. Colour and shape stay the same.
 */
@Composable
fun CustomDialogButton(
    modifier: Modifier,
    onClick: () -> Unit,
    buttonText: String,
    type: String = "positive"
) {
    // Modifiers apply in order, so the caller's modifier comes before the fixed 35 dp height and
    // full width.
    Box(
        modifier
            .height(35.dp)
            .fillMaxWidth()
            .background(colorResource(R.color.colorPrimaryOrange), RoundedCornerShape(18.dp))
            .clip(RoundedCornerShape(18.dp))
            .clickable {
                // Clip comes before clickable, so taps and the ripple stay inside the rounded
                // shape.
                onClick()
            }
    , contentAlignment = Alignment.Center) {
        Row(
            Modifier,
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Three equal-weight spacers split the leftover width evenly around the icon and
            // label.
            Spacer(Modifier.weight(1f))
            // A null contentDescription makes accessibility services skip the icon and read only
            // the label.
            Image(
                painter = painterResource(
                    if (type == "positive")
                        R.drawable.rus_email_icon
                    else
                        R.drawable.phone_icon
                ),
                contentDescription = null,
                modifier = Modifier
                    .size(20.dp)
            )
            Spacer(Modifier.weight(1f))
            Text(text = buttonText, style = TextStyle(color = Color.White, fontSize = 15.sp, fontFamily = FontFamily(
                Font(R.font.host_grotesk_medium))))
            Spacer(Modifier.weight(1f))
        }
    }
}
