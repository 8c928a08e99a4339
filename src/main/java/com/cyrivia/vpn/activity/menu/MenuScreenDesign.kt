/*
 * Draws the app's menu screen with Compose and turns taps into screen changes. Some taps start an
 * activity straight from the hosting Activity, while others call the view model. The view model
 * exposes three LiveData navigation flags, and each is observed as state and watched by its own
 * LaunchedEffect, which starts the matching activity and then calls resetNavigationState. The
 * layout is one top-aligned column: a title, the subscription card, then settings and about
 * sections split by dividers.
 */
package com.cyrivia.vpn.activity.menu

import android.app.Activity
import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Divider
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cyrivia.vpn.activity.about_us.AboutUsActivity
import com.cyrivia.vpn.activity.login.LoginActivity
import com.cyrivia.vpn.activity.menu.components.MenuItem
import com.cyrivia.vpn.activity.menu.components.SubscriptionCard
import com.cyrivia.vpn.activity.payment.PaymentActivity
import com.cyrivia.vpn.activity.protocol.SelectProtocolActivity
import com.cyrivia.vpn.activity.support.SupportActivity
import com.cyrivia.vpn.activity.tosView.TosViewActivity
import com.cyrivia.vpn.R

@Composable
fun MenuScreen(viewModel: MenuScreenViewModel){

    // Null when the composition's context is not an Activity. Every navigation below goes through
    // activity?., so in that case taps and flag changes start nothing.
    val activity = LocalContext.current as? Activity
    // observeAsState(false) yields false until the LiveData holds a value, so no effect navigates
    // on first composition before a flag is set.
    val navigateToAboutUs by viewModel.navigateToAboutUs.observeAsState(false)
    val navigateToLogin by viewModel.navigateToLogin.observeAsState(false)
    val navigateToSupport by viewModel.navigateToSupport.observeAsState(false)


    // Keyed on the flag, this effect restarts only when the value changes. A change from false to
    // true opens AboutUsActivity, and the reset afterwards lets a later true trigger it again.
    LaunchedEffect(navigateToAboutUs) {
        if (navigateToAboutUs) {

            activity?.startActivity(Intent(activity, AboutUsActivity::class.java))
            viewModel.resetNavigationState()
        }
    }
    LaunchedEffect(navigateToLogin) {
        if (navigateToLogin) {
            activity?.apply {
                val intent = Intent(activity, LoginActivity::class.java)
                // CLEAR_TOP clears any activities above an existing LoginActivity in the task, and
                // finish() closes this one, so Back from login does not return to the menu.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
                finish()
            }
            // The reset sits outside apply, so it runs even when activity is null.
            viewModel.resetNavigationState()
        }
    }

    // The Support center item calls viewModel.gotoSupport() instead of starting SupportActivity
    // itself, so opening that screen depends on this flag.
    LaunchedEffect(navigateToSupport) {
        if (navigateToSupport) {
            activity?.startActivity(Intent(activity, SupportActivity::class.java))
        }
        viewModel.resetNavigationState()
    }

    // The Box fills the screen with 20dp side padding and 60dp top padding, and it pins the column
    // to the top center.
    Box(modifier = Modifier
        .fillMaxSize()
        .padding(start = 20.dp, top = 60.dp, end = 20.dp),
        contentAlignment = Alignment.TopCenter){

        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "Menu",
                style = TextStyle(
                    fontSize = 20.sp,
                    fontFamily = FontFamily(Font(R.font.host_grotesk_bold))
                ),
            )
            Spacer(modifier = Modifier.height(20.dp))
            // Both values are read during composition and passed to SubscriptionCard. paymentClick
            // opens PaymentActivity directly, without going through the view model.
            val userNameInMenu = viewModel.userNameInMenu()
            val subscriptionValidity = viewModel.validityDate
            // remember(activity) keeps the same lambda across recompositions, so children get a
            // stable parameter. A new lambda is built only when activity changes.
            val paymentClick: () -> Unit = remember(activity) {
                {
                    activity?.startActivity(Intent(activity, PaymentActivity::class.java))
                }
            }

            SubscriptionCard(userNameInMenu, subscriptionValidity, paymentClick)
            Spacer(modifier = Modifier.height(20.dp))
            Text(
                text = "VPN Setting",
                style = TextStyle(
                    fontSize = 14.sp,
                    fontFamily = FontFamily(Font(R.font.host_grotesk_regular))
                ),
            )
            Spacer(modifier = Modifier.height(10.dp))
            HorizontalDivider()
            Spacer(modifier = Modifier.height(5.dp))
            val protocolIcon = R.drawable.shield_protocol
            val menuItemText = "Protocols"
            val protocolClick: () -> Unit = remember(activity) {
                { activity?.startActivity(Intent(activity, SelectProtocolActivity::class.java)) }
            }
            MenuItem(menuItemText, protocolIcon, protocolClick)
            Spacer(modifier = Modifier.height(5.dp))
            Text(
                text = "About Us",
                style = TextStyle(
                    fontSize = 14.sp,
                    fontFamily = FontFamily(Font(R.font.host_grotesk_regular))
                ),
            )
            Spacer(modifier = Modifier.height(5.dp))
            Divider()
            Spacer(modifier = Modifier.height(5.dp))
            val aboutUsIcon = R.drawable.note_about_us
            val aboutUsText = "About Us"
            // About Us and Support go through the view model and the LaunchedEffects above.
            // Protocols, Payment and Terms start their activities straight from the click.
            val aboutUsClick: () -> Unit = remember(viewModel) {
                { viewModel.gotoAboutUs() }
            }
            MenuItem(aboutUsText, aboutUsIcon, aboutUsClick)
            Spacer(modifier = Modifier.height(5.dp))
            Divider()
            Spacer(modifier = Modifier.height(5.dp))
            val supportIcon = R.drawable.headphone_support
            val supportCenterText = "Support center"
            val supportCenterClick: () -> Unit = remember(viewModel) {
                { viewModel.gotoSupport() }
            }
            MenuItem(supportCenterText, supportIcon, supportCenterClick)
            Spacer(modifier = Modifier.height(5.dp))
            Divider()
            Spacer(modifier = Modifier.height(5.dp))
            val termsAndPrivacyPolicyText = "Terms and Privacy Policy"
            val termsAndPrivacyPolicyClick: () -> Unit = remember(activity) {
                {
                    activity?.apply {
                        val intent = Intent(this, TosViewActivity::class.java)
                        // The extra, keyed by TosViewActivity's own constant, tells that screen
                        // which content to show.
                        intent.putExtra(TosViewActivity.EXTRA_TOS_CONTENT, "terms_privacy")
                        startActivity(intent)
                    }
                }
            }
            MenuItem(termsAndPrivacyPolicyText, aboutUsIcon, termsAndPrivacyPolicyClick)
            Spacer(modifier = Modifier.height(5.dp))
            Divider()
            Spacer(modifier = Modifier.height(5.dp))
            val signOutText = "Sign Out"
            val signOutIcon = R.drawable.logout_cyrivia
            // Sign out is handed to viewModel.logout(); this composable does no navigation of its
            // own for it.
            val signOutClick: () -> Unit = remember(viewModel) { { viewModel.logout() } }
            MenuItem(signOutText, signOutIcon, signOutClick)

        }
    }
}
