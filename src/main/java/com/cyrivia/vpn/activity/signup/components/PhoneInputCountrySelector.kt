/*
 * Renders a phone-number input whose left part shows the selected country's flag, short code and
 * dialing code, and opens a dialog listing countries when tapped. State is split: the country, the
 * list and the typed number come from the caller and go back through callbacks, while only the
 * dialog's open flag lives here. A tap on the selector sets that flag, the dialog renders while it
 * is true, and picking a row reports the country and clears it. Typed text reaches the caller only
 * if every character is a digit.
 */
package com.cyrivia.vpn.activity.signup.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.cyrivia.vpn.R
import com.cyrivia.vpn.activity.signup.data.CountryFlagAndCode

/**
 * Stateless apart from the dialog flag: the caller must feed back the values it receives in
 * onCountrySelected and onPhoneNumberChanged, or the shown country and number never change.
 */
@Composable
internal fun PhoneInputWithCountrySelector(
    countryList: List<CountryFlagAndCode>,
    selectedCountry: CountryFlagAndCode,
    onCountrySelected: (CountryFlagAndCode) -> Unit,
    phoneNumber: String,
    onPhoneNumberChanged: (String) -> Unit,
) {
    // Kept with remember, so it resets to closed whenever this composable leaves the composition.
    var showCountryDialog by remember { mutableStateOf(false) }

    // The 12 dp border radius matches the clip radius on the selector so the ripple follows the
    // outer outline.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .border(width = 1.dp, color = Color.Black, shape = RoundedCornerShape(12.dp)),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start
    ) {
        Box(contentAlignment = Alignment.TopStart) {
            // clip comes before clickable so the touch ripple is cut to the rounded shape; the 50
            // dp height equals the text field's height so both halves line up in the Top-aligned
            // row.
            Row(
                modifier = Modifier
                    .wrapContentWidth()
                    .height(50.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .clickable(
                        onClick = {
                            showCountryDialog = true
                        }
                    ),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Spacer(modifier = Modifier.width(10.dp))
                // flagResId is passed straight to painterResource, so it must name a drawable in
                // this app.
                Image(
                    painter = painterResource(id = selectedCountry.flagResId),
                    contentDescription = null,
                    modifier = Modifier
                        .width(25.dp)
                        .clip(RoundedCornerShape(3.dp))
                )
                // Shows countryNameCode, not the full name; the full name appears only in the
                // dialog rows.
                Text(
                    text = selectedCountry.countryNameCode,
                    modifier = Modifier.padding(start = 5.dp, end = 2.dp),
                    fontFamily = FontFamily(
                        Font(R.font.host_grotesk_regular)
                    ),
                    style = TextStyle(
                        fontSize = 14.sp
                    )
                )
                Image(
                    painter = painterResource(id = R.drawable.drop_down),
                    contentDescription = null,
                    modifier = Modifier
                        .width(20.dp)
                )
                // The dialing code is drawn outside the text field, so the number the caller
                // receives never contains it, and the digit filter below keeps a typed plus sign
                // out as well.
                Text(
                    text = selectedCountry.phoneNumberCode,
                    modifier = Modifier.padding(start = 2.dp),
                    fontFamily = FontFamily(
                        Font(R.font.host_grotesk_regular)
                    ),
                    style = TextStyle(
                        fontSize = 14.sp
                    )
                )
            }
        }


        // Controlled field: its text is always phoneNumber, so an edit the filter rejects leaves
        // the visible text unchanged because the caller is never told.
        TextField(
            value = phoneNumber,
            onValueChange = { input ->
                if (input.all { char -> char.isDigit() }) {
                    onPhoneNumberChanged(input)
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp)
                .background(Color.Transparent),
            textStyle = TextStyle(fontSize = 15.sp),
            keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Number),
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

    // The dialog exists only while the flag is true; closing it removes it from the composition.
    if (showCountryDialog) {
        // Back press or a tap outside the dialog closes it without changing the selected country.
        Dialog(onDismissRequest = { showCountryDialog = false }) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = 500.dp)
                    .background(color = Color.White, shape = RoundedCornerShape(12.dp))
                    .padding(vertical = 8.dp),
                horizontalAlignment = Alignment.Start

            ) {
                LazyColumn {
                    // Rows follow the order of countryList and are composed lazily as they scroll
                    // into view. An empty list gives an empty panel, as in the preview below.
                    items(countryList) { country ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable {
                                    // The caller is told first, then the dialog closes, so both
                                    // happen in the same click and the new country shows once the
                                    // caller recomposes with it.
                                    onCountrySelected(country)
                                    showCountryDialog = false
                                },
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start
                        ) {
                            // weight(1f) gives this inner row the width left over in the clickable
                            // row; as its only child it spans the full width.
                            Row(
                                modifier = Modifier
                                    .weight(1f),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.Start
                            ) {
                                Image(
                                    painter = painterResource(id = country.flagResId),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .width(30.dp)
                                        .clip(RoundedCornerShape(3.dp))
                                        .background(Color.Transparent)
                                )
                                Row(
                                    modifier = Modifier
                                        .wrapContentWidth()
                                        .padding(horizontal = 2.dp),
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.Start
                                ) {
                                    Column(
                                        modifier = Modifier.fillMaxWidth(),
                                        verticalArrangement = Arrangement.Center,
                                        horizontalAlignment = Alignment.Start
                                    ) {

                                        // Long names are cut to one line with an ellipsis so every
                                        // row keeps the same height.
                                        Text(
                                            text = country.name,
                                            modifier = Modifier,
                                            fontFamily = FontFamily(
                                                Font(R.font.host_grotesk_regular)
                                            ),
                                            style = TextStyle(
                                                fontSize = 14.sp,
                                                textAlign = TextAlign.Start
                                            ),
                                            maxLines = 1,
                                            overflow = TextOverflow.Ellipsis
                                        )
                                        // The dialing code is shown smaller, in gray and in the
                                        // medium weight, under the name.
                                        Text(
                                            text = country.phoneNumberCode,
                                            modifier = Modifier,
                                            fontFamily = FontFamily(
                                                Font(R.font.host_grotesk_medium)
                                            ),
                                            style = TextStyle(
                                                fontSize = 10.sp,
                                                textAlign = TextAlign.Start
                                            ),
                                            color = Color.Gray,
                                            maxLines = 1,
                                            overflow = TextOverflow.Ellipsis
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

@Preview(
    showSystemUi = true,
    showBackground = true
)
@Composable
internal fun PhoneInputWithCountrySelectorPreview() {
    // Passes an empty countryList, so the dialog shows no rows in the preview, and no-op
    // callbacks, so selecting or typing changes nothing. The preview needs the referenced flag
    // drawable to exist in the app's resources.
    PhoneInputWithCountrySelector(
        countryList = listOf(),
        selectedCountry = CountryFlagAndCode(
            countryNameCode = "US",
            name = "United States",
            phoneNumberCode = "+1",
            flagResId = R.drawable.flag_united_states_of_america
        ),
        onCountrySelected = {},
        phoneNumber = "",
        onPhoneNumberChanged = {}
    )
}
