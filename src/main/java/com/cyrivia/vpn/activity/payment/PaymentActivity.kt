/*
 * Shows a payment screen that lists products from PaymentViewModel and runs a purchase, then
 * payment, then login sequence. The activity gets the view model through its factory, sets the
 * Compose content and draws edge to edge with a transparent status bar and dark status icons. The
 * screen collects four view-model flows. A successful Google payment marks the purchase pending
 * and calls payment. A successful payment resets that marker and calls login. A successful login
 * opens HomeHostActivity as a fresh task. One shared isLoading flag, true at start, is cleared
 * when products arrive or when a step fails or ends.
 */
package com.cyrivia.vpn.activity.payment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Text
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.ViewModelProvider
import com.cyrivia.vpn.Application
import com.cyrivia.vpn.R
import com.cyrivia.vpn.activity.home.HomeHostActivity
import com.cyrivia.vpn.activity.login.components.AnimatedLoading

class PaymentActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Getting the view model through ViewModelProvider with this factory keeps one instance
        // for this activity across configuration changes instead of building a new one in each
        // onCreate.
        val viewModelFactory = PaymentViewModelFactory(Application.getInstance())
        val viewModel =
            ViewModelProvider(this, viewModelFactory).get(PaymentViewModel::class.java)

        setContent {
            PaymentActivityScreen(viewModel)
        }

        // With decor no longer fitting system windows, the content must handle insets itself: the
        // screen pads the bottom by the navigation bar height and uses a fixed 60dp top padding.
        window.let {
            WindowCompat.setDecorFitsSystemWindows(it, false)
            it.statusBarColor = Color.TRANSPARENT
            WindowInsetsControllerCompat(it, it.decorView).isAppearanceLightStatusBars = true
        }

    }
}

@Composable
fun PaymentActivityScreen(viewModel: PaymentViewModel) {
    val context = LocalContext.current
    // This is null when the context is not an Activity; the safe calls below then skip navigation
    // and finish, while the toasts still use context.
    val activity = context as? Activity

    val productDetails by viewModel.productDetails.collectAsState()
    val loginResult by viewModel.loginResult.collectAsState()
    val paymentResult by viewModel.paymentResult.collectAsState()

    //Handle Google payment
    val googlePaymentInfo by viewModel.googlePaymentInfo.collectAsState()

    // Starts true so the spinner shows until productDetails is non-empty; if the list never fills,
    // the spinner stays on.
    val isLoading = remember { mutableStateOf(true) }

    // Keyed on the payment info, so it reruns only when that value changes, and a null value does
    // nothing. On success the purchase is recorded as pending with "set" before the server payment
    // call. The marker is cleared with "reset" only after paymentResult reports success.
    LaunchedEffect(googlePaymentInfo) {
        googlePaymentInfo?.let {
            if (it.success) {
                isLoading.value = true

                viewModel.updatePurchasePending(
                    "set",
                    it.transectionId,
                    it.priceInfo
                )

                viewModel.payment(
                    it.transectionId,
                    it.priceInfo
                )
            } else {
                Toast.makeText(context, "Google payment canceled", Toast.LENGTH_SHORT).show()
            }
        }
    }

    LaunchedEffect(productDetails) {
        if (productDetails.isNotEmpty()) {
            isLoading.value = false
        }
    }


    // A responseCode of "1" is treated as success. The NEW_TASK and CLEAR_TASK flags remove this
    // screen from the back stack, so Back from home cannot return here. Any other code only clears
    // the spinner and asks the user to log in again.
    LaunchedEffect(loginResult) {
        loginResult?.let {
            isLoading.value = false
            if (it.responseCode == "1"){
                Toast.makeText(activity, "Payment Successful", Toast.LENGTH_SHORT).show()
                val intent = Intent(activity, HomeHostActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                activity?.startActivity(intent)
                activity?.finish()
            }else{
                Toast.makeText(context, "Payment Successful, login again", Toast.LENGTH_SHORT).show()
            }
        }
    }

    // On success the spinner stays on because login follows, and loginResult turns it off. On
    // failure it is cleared here.
    LaunchedEffect(paymentResult){
        paymentResult?.let {
            if (it.responseCode == "1"){
                viewModel.updatePurchasePending("reset", "", "")
                viewModel.login()
            }else{
                isLoading.value = false
                Toast.makeText(context, "Please login again", Toast.LENGTH_SHORT).show()
            }
        }
    }




    // Padding the Box by the navigation bar height keeps the list and spinner above the system
    // navigation bar, since the window now draws behind it.
    val navigationBarBottom = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()

    Box(modifier = Modifier
        .fillMaxSize()
        .padding(bottom = navigationBarBottom)) {

        // Content
        Column(
            Modifier
                .fillMaxSize()
                .padding(start = 24.dp, top = 60.dp, end = 24.dp)
        ) {
            // Tapping the back row finishes the activity, with no result set.
            Row(
                modifier = Modifier.clickable {
                    activity?.finish()
                },
                verticalAlignment = Alignment.Top
            ) {
                Image(
                    painter = painterResource(R.drawable.arrow_left),
                    contentDescription = "",
                    modifier = Modifier
                        .size(24.dp)
                        .align(Alignment.CenterVertically)
                )
                Spacer(
                    modifier = Modifier
                        .width(2.dp)
                        .height(30.dp)
                )
                Text(
                    text = "Back",
                    modifier = Modifier.align(Alignment.CenterVertically),
                    style = TextStyle(
                        fontSize = 20.sp,
                        fontFamily = FontFamily(Font(R.font.host_grotesk_bold))
                    )
                )

            }

            Spacer(modifier = Modifier.height(15.dp))

            Row (modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top){
                Image(
                    painter = painterResource(id = R.drawable.rus_vpn_texed_logo),
                    contentDescription = "app logo",
                    modifier = Modifier.size(150.dp)
                )
            }

            // Each product adds two items, its PaymentItem and a divider, so a divider also
            // follows the last product. Every PaymentItem gets the same isLoading holder as the
            // screen.
            LazyColumn {
                productDetails.forEach { productDetails ->
                    item {
                        PaymentItem(productDetails, activity, viewModel, isLoading)
                    }

                    item {
                        HorizontalDivider(Modifier.padding(horizontal = 10.dp))
                    }
                }

            }
        }

        // Placed last in the Box, so it is drawn over the content and centred.
        AnimatedLoading(
            isLoading = isLoading.value,
            modifier = Modifier.align(Alignment.Center)
        )
    }
}

@Preview(showBackground = true)
@Composable
fun PaymentActivityScreenPreview() {
    // The preview builds the view model directly from Application.getInstance() instead of going
    // through PaymentViewModelFactory.
    PaymentActivityScreen(PaymentViewModel(application = Application.getInstance()))
}
