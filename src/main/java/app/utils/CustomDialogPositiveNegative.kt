/*
 * Draws a modal confirmation dialog in Jetpack Compose: a white rounded card holding a bold title,
 * a gray message and a row of two pill buttons. Show lays out the card and places two
 * CustomDialogButtonPositiveNegative calls side by side. Each button gets the caller's callback
 * and a type string that selects its background color. Neither part keeps state, so what is on
 * screen depends only on whether the caller keeps calling Show.
 */
package app.utils

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

import com.cyrivia.vpn.R

/**
 * Fixed-height pill button with a centered label. The caller's modifier starts the chain, so
 * sizing from the parent, such as a Row weight, applies before the button's own 35dp height and
 * full width.
 */
@Composable
fun CustomDialogButtonPositiveNegative(
    modifier: Modifier,
    onClick: () -> Unit,
    buttonText: String,
    type: String = "positive", // "positive" = orange, otherwise staticPhoneNumberColor
) {

    Box(
        modifier = modifier
            .height(35.dp)
            .fillMaxWidth()
            .background(colorResource(if (type=="positive") R.color.colorPrimaryOrange else
                R.color.staticPhoneNumberColor),
                shape = RoundedCornerShape(18.dp))
            .clip(RoundedCornerShape(18.dp))
            .clickable {
                onClick()
            },
        contentAlignment = Alignment.Center
    ){

        // The Row wraps its content and the Box centers it, so the two 20dp spacers act as side
        // padding that keeps the label off the rounded ends.
        Row (horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically){

            Spacer(modifier = Modifier.width(width = 20.dp))

            Text(
                text = buttonText ,
                style = TextStyle(
                    color = Color.White,
                    fontSize = 15.sp,
                    fontFamily = FontFamily(Font(R.font.host_grotesk_medium))
                )

            )
            Spacer(modifier = Modifier.width(width = 20.dp))

        }


    }

}

/**
 * Two-button dialog: the negative button on the left, the positive one on the right. Dismissing
 * the dialog (back or a tap outside) counts as the negative choice.
 */
object CustomDialogPositiveNegative {
    /**
     * Must be called from a composable; each recomposition that reaches this call keeps the dialog
     * open.
     */
    @Composable
    fun Show(
        title: String,
        message: String,
        positiveButton: String,
        negativeButton: String,
        onPositive: () -> Unit,
        onNegative: () -> Unit,
    ) {
        // The Dialog never removes itself, neither on dismissal nor on a button press. onPositive
        // and onNegative must both stop calling Show, or the dialog stays up.
        Dialog(onDismissRequest = onNegative) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(colorResource(R.color.white), RoundedCornerShape(20.dp))
            ) {
                Column(
                    modifier = Modifier.padding(20.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The title uses the bold font at 20sp and the message uses the regular font
                    // at 15sp; both colors come from app resources.
                    Text(
                        text = title,
                        style = TextStyle(
                            color = colorResource(R.color.black),
                            fontSize = 20.sp,
                            fontFamily = FontFamily(Font(R.font.host_grotesk_bold))
                        )
                    )
                    Spacer(modifier = Modifier.height(10.dp))
                    Text(
                        text = message,
                        style = TextStyle(
                            color = colorResource(R.color.grayText2),
                            fontSize = 15.sp,
                            fontFamily = FontFamily(Font(R.font.host_grotesk_regular))
                        )
                    )
                    Spacer(modifier = Modifier.height(20.dp))
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Both buttons take weight 1f, so they split the width left after the 10dp
                        // spacer equally: in a 280dp row each gets 135dp.
                        CustomDialogButtonPositiveNegative(
                            modifier = Modifier.weight(1f),
                            onClick = onNegative,
                            buttonText = negativeButton,
                            type = "negative"
                        )
                        Spacer(modifier = Modifier.width(10.dp))
                        CustomDialogButtonPositiveNegative(
                            modifier = Modifier.weight(1f),
                            onClick = onPositive,
                            buttonText = positiveButton,
                            type = "positive"
                        )
                    }
                }
            }
        }
    }
}
