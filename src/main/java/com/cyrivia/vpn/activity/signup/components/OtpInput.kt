/*
 * Collects a numeric code through one BasicTextField whose decoration draws OTP_LENGTH boxes
 * instead of the field's own text. Each edit is filtered and cut before it is stored in the
 * remembered code, and the boxes read that state to show one digit each and mark the next
 * position. onComplete is called from the change handler itself, so typing past a full code calls
 * it again with the same six digits.
 */
package com.cyrivia.vpn.activity.signup.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cyrivia.vpn.R

/**
 * Sets both the input cap and the number of boxes drawn.
 */
private const val OTP_LENGTH = 6

/**
 * Six-digit code entry: one text field drawn as six boxes. Only digits are kept, at most six, and
 * onComplete gets the code each time all six are entered.
 */
@Composable
fun OtpInput(onComplete: (String) -> Unit) {
    // Held with remember, so the digits survive recomposition but start empty again if the
    // composable leaves composition.
    var code by remember { mutableStateOf("") }
    BasicTextField(
        value = code,
        onValueChange = { input ->
            val digits = input.filter { it.isDigit() }.take(OTP_LENGTH)
            code = digits
            if (digits.length == OTP_LENGTH) {
                // Example: pasting "12-34 56 7" keeps the digits "1234567", take cuts them to
                // "123456", and that string is passed here.
                onComplete(digits)
            }
        },
        modifier = Modifier.fillMaxWidth(),
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
        decorationBox = { innerTextField ->
            // The field's own text is laid out but takes no room; the boxes show the digits.
            Box(modifier = Modifier.size(0.dp)) { innerTextField() }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                repeat(OTP_LENGTH) { index ->
                    // The box for the next digit to type gets the orange border.
                    val isCurrent = index == code.length
                    Box(
                        modifier = Modifier
                            .size(45.dp)
                            .background(colorResource(R.color.otpBgColor), RoundedCornerShape(10.dp))
                            .border(
                                1.dp,
                                colorResource(if (isCurrent) R.color.colorPrimaryOrange else R.color.otpBorderColor),
                                RoundedCornerShape(10.dp)
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        // getOrNull leaves boxes past the typed length empty. With code "12" the
                        // boxes show 1 and 2, box index 2 has the orange border and the last three
                        // are blank. With six digits no index equals the length, so no box is
                        // orange.
                        Text(
                            text = code.getOrNull(index)?.toString() ?: "",
                            style = TextStyle(
                                color = colorResource(R.color.black),
                                fontSize = 20.sp,
                                fontFamily = FontFamily(Font(R.font.host_grotesk_semi_bold))
                            )
                        )
                    }
                }
            }
        }
    )
}

@Preview(showBackground = true)
@Composable
fun OtpInputPreview() {
    // The preview passes a no-op callback, so completing the code there has no effect.
    OtpInput {}
}
