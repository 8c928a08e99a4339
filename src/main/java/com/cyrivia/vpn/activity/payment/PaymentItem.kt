/*
 * Renders one billing product as a tappable row: a crown icon, the product name filling the
 * middle, and a price at the end. The price comes from the first pricing phase of the product's
 * first subscription offer; when any step of that chain is missing, the price is empty. Tapping
 * hands the whole ProductDetails and the activity to the view model's purchaseProduct. The
 * caller's isLoading state disables the tap while the screen is busy.
 */
package com.cyrivia.vpn.activity.payment

import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.android.billingclient.api.ProductDetails
import com.cyrivia.vpn.R

/**
 * One product row: its name and the price of its first offer's first pricing phase (the offer
 * the purchase flow buys). A tap starts the purchase; taps are ignored while the screen is busy.
 */
@Composable
fun PaymentItem(
    productDetails: ProductDetails,
    activity: Activity?,
    viewModel: PaymentViewModel,
    isLoading: MutableState<Boolean>
) {
    // Each step of the chain may be null or empty, and any gap gives an empty price. A plan with
    // several phases shows only its first phase's price.
    val price = productDetails.subscriptionOfferDetails?.firstOrNull()
        ?.pricingPhases?.pricingPhaseList?.firstOrNull()?.formattedPrice ?: ""
    // Reading isLoading.value here makes the row recompose, and so re-enable, when the caller
    // changes the state.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = !isLoading.value) {
                // Without an Activity no purchase flow can be shown.
                if (activity != null) {
                    // The purchase is started from the view model with the full product, not only
                    // with the shown price.
                    viewModel.purchaseProduct(productDetails, activity)
                }
            }
            .padding(horizontal = 10.dp, vertical = 18.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(R.drawable.crown_menu),
            contentDescription = "",
            modifier = Modifier.size(30.dp)
        )
        Spacer(modifier = Modifier.width(15.dp))
        // The weight lets the name take the free width, which pushes the price to the row's end.
        Text(
            text = productDetails.name,
            modifier = Modifier.weight(1f),
            style = TextStyle(
                color = colorResource(R.color.black),
                fontSize = 18.sp,
                fontFamily = FontFamily(Font(R.font.host_grotesk_semi_bold))
            )
        )
        // An empty price leaves this text blank while the row stays tappable.
        Text(
            text = price,
            style = TextStyle(
                color = colorResource(R.color.colorPrimaryOrange),
                fontSize = 18.sp,
                fontFamily = FontFamily(Font(R.font.host_grotesk_bold))
            )
        )
    }
}
