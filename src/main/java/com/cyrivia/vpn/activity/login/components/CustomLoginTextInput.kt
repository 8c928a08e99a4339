/*
 * Draws a single-line text input inside a black rounded border, with a transparent fill and no
 * indicator line. The field holds no text of its own: it shows the value passed in and reports
 * edits through onValueChange. The isVisible flag switches between plain and masked display, and a
 * placeholder that mentions a password gets extra end padding.
 */
package com.cyrivia.vpn.activity.login.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cyrivia.vpn.R

@Composable
fun CustomTextField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    modifier: Modifier = Modifier,
    isVisible: Boolean = true
) {
    // The border uses a fresh Modifier, while the caller's modifier goes to the inner TextField,
    // so size or padding passed in applies inside the border.
    Box(
        modifier = Modifier
            .border(1.dp, Color.Black, RoundedCornerShape(12.dp))
    ) {
        // The caller must store each new string from onValueChange and pass it back as value, or
        // typed characters never appear.
        TextField(
            value = value,
            onValueChange = onValueChange,
            modifier = modifier
                .fillMaxWidth()
                .padding(end = if (placeholder.contains("password", true)) 30.dp else 0.dp)
                .height(50.dp)
                .background(colorResource(R.color.transparent), RoundedCornerShape(12.dp)),
            readOnly = false,
            textStyle = TextStyle(fontSize = 15.sp),
            placeholder = {
                Text(
                    text = placeholder,
                    color = Color.Gray,
                    style = TextStyle(fontSize = 15.sp)
                )
            },
            isError = false,
            visualTransformation = if (isVisible) VisualTransformation.None else PasswordVisualTransformation(),
            singleLine = true,
            colors = TextFieldDefaults.colors(
                focusedContainerColor = Color.Transparent,
                unfocusedContainerColor = Color.Transparent,
                disabledContainerColor = Color.Transparent,
                cursorColor = Color.Black,
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent,
                disabledIndicatorColor = Color.Transparent,
                errorIndicatorColor = Color.Transparent
            )
        )
    }
}
