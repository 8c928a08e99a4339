/*
 * Renders a stateless phone verification form in Jetpack Compose: a back row, a logo, headings, a
 * phone field with a country selector, a Verify button and an optional status message, with a
 * loading indicator stacked on top. The screen holds no state of its own. It shows exactly the
 * values it is passed and only reports edits, country picks and button taps through its callbacks,
 * so the caller must store those values and pass them back in for the screen to change.
 */
package com.cyrivia.vpn.activity.signup

import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cyrivia.vpn.R
import com.cyrivia.vpn.activity.login.components.AnimatedLoading
import com.cyrivia.vpn.activity.login.components.CustomLoginButton
import com.cyrivia.vpn.activity.signup.components.PhoneInputWithCountrySelector
import com.cyrivia.vpn.activity.signup.data.CountryFlagAndCode

/**
 * Because the number and country are read-only inputs here, typing into the field changes nothing
 * unless the caller updates phoneNumber from onPhoneNumberValueChange. The same holds for
 * selectedCountry and onCountrySelected.
 */
@Composable
fun PhoneVerificationScreen(
    phoneNumber: String,
    onPhoneNumberValueChange: (String) -> Unit,
    onVerifyBtnClick: () -> Unit,
    selectedCountry: CountryFlagAndCode,
    onCountrySelected: (CountryFlagAndCode) -> Unit,
    countriesFlagAndCode: List<CountryFlagAndCode>,
    statusText: String,
    isLoading: Boolean,
) {
    // The context is read here, in composition, so the clickable lambda below can use it later to
    // close the hosting screen.
    val context = LocalContext.current
    // The Box lets AnimatedLoading, which is declared after the Column, be drawn over the form and
    // centred in the full screen area.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = 20.dp, top = 60.dp, end = 20.dp, bottom = 20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The as? cast gives null when the context is not an Activity. In that case tapping
            // the back row does nothing.
            Row(
                modifier = Modifier.clickable { (context as? Activity)?.finish() },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Image(
                    painter = painterResource(R.drawable.arrow_left),
                    contentDescription = "",
                    modifier = Modifier
                        .size(24.dp)
                        .align(Alignment.CenterVertically)
                )
                // The 30dp height sets the row's minimum height, so the back control's touch area
                // stays taller than the 24dp icon.
                Spacer(modifier = Modifier.width(2.dp).height(30.dp))
                Text(
                    "Back",
                    modifier = Modifier.align(Alignment.CenterVertically),
                    style = TextStyle(
                        fontSize = 20.sp,
                        fontFamily = FontFamily(
                            Font(R.font.host_grotesk_bold)
                        ),
                    )
                )
            }
            Spacer(Modifier.height(20.dp))
            Image(
                painter = painterResource(id = R.drawable.rus_vpn_texed_logo),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
            )
            Spacer(Modifier.height(60.dp))
            Text(
                text = "Phone Verification",
                style = TextStyle(
                    fontSize = 26.sp,
                    fontFamily = FontFamily(
                        Font(R.font.host_grotesk_bold)
                    ),
                )
            )
            Spacer(Modifier.height(20.dp))
            Text(
                text = "Enter Your Mobile Number", style = TextStyle(
                    color = colorResource(R.color.black),
                    fontSize = 18.sp,
                    fontWeight = FontWeight(400),
                    fontFamily = FontFamily(
                        Font(R.font.host_grotesk_regular)
                    ),
                )
            )
            Spacer(Modifier.height(20.dp))
            // The selector gets the caller's list and callbacks unchanged. Country choices and
            // digit edits go straight back out to the caller.
            PhoneInputWithCountrySelector(
                countryList = countriesFlagAndCode,
                selectedCountry = selectedCountry,
                onCountrySelected = onCountrySelected,
                phoneNumber = phoneNumber,
                onPhoneNumberChanged = onPhoneNumberValueChange
            )
            Spacer(Modifier.height(20.dp))
            // The click is only forwarded. Checking the number and starting verification both
            // happen in the caller's onVerifyBtnClick.
            CustomLoginButton(
                modifier = Modifier.fillMaxWidth(),
                onClick = { onVerifyBtnClick() },
                buttonText = "Verify",
            )
            // This 50dp gap is always reserved, even when no status text is shown.
            Spacer(Modifier.height(50.dp))
            // An empty statusText hides the message entirely. Any other value, for example an
            // error text set after a failed verify, appears in red and centred below the button.
            if (statusText != "") {
                Text(
                    text = statusText,
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    style = TextStyle(
                        color = Color.Red,
                        fontSize = 15.sp,
                        fontFamily = FontFamily(
                            Font(R.font.host_grotesk_regular)
                        ),
                        textAlign = TextAlign.Center
                    )
                )
            }
        }
        // Loading is driven only by the isLoading flag. This screen does not disable the form or
        // the button while loading; it just overlays the indicator.
        AnimatedLoading(
            isLoading = isLoading,
            modifier = Modifier.align(Alignment.Center),
        )
    }

}

/**
 * The preview passes an empty country list, a blank status and isLoading set to false. So it shows
 * the static form with the US entry preselected, no status line and no active loading.
 */
@Preview
@Composable
fun PhoneVerificationScreenPreview() {
    PhoneVerificationScreen(
        phoneNumber = "Number",
        onPhoneNumberValueChange = {},
        onVerifyBtnClick = {},
        selectedCountry = CountryFlagAndCode(
            countryNameCode = "US",
            name = "United States",
            phoneNumberCode = "+1",
            flagResId = R.drawable.flag_united_states_of_america
        ),
        onCountrySelected = {},
        countriesFlagAndCode = listOf(),
        statusText = "",
        isLoading = false
    )
}
