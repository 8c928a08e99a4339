/*
 * Builds the content lambda for the connection screen's constraint layout. Each run writes
 * contentTracker, clears and refills the constraint scope, lays out the main content in a padded
 * inner layout, places the speed meter through a bottom-sheet constraint, and shows a purchase
 * dialog when a dialog type is set. After composition, a SideEffect hands the scope's constraints
 * to ConstraintSetSnapshotAction. That action either fills the start and end sets or sends later
 * snapshots to the channel.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package com.cyrivia.vpn.activity.home

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.Ref
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import app.utils.CustomDialogPositiveNegative
import com.cyrivia.vpn.activity.home.components.CustomSpeedMeter
import com.cyrivia.vpn.activity.home.data.ConnectionSpeed
import com.cyrivia.vpn.activity.home.data.SlideBanner
import kotlinx.coroutines.channels.Channel

/**
 * Returns a lambda instead of composing directly, so every state parameter is read only when the
 * lambda runs.
 */
fun ConnectionScreenConstraintContent(
    contentTracker: MutableState<Unit>,
    compositionSource: Ref<CompositionSource>,
    scope: ConstraintLayoutScope,
    channel: Channel<RawConstraintSet>,
    start: MutableState<RawConstraintSet?>,
    end: MutableState<RawConstraintSet?>,
    bottomSheetPadding: Dp,
    bottomSheetMargin: Dp,
    context: Context,
    vpnState: State<VpnState?>,
    viewModel: ConnectionScreenViewModel,
    showCustomDialogByType: MutableState<String>,
    banners: State<List<SlideBanner>>,
    isVisibleBottomSheet: MutableState<Boolean>,
    connectButtonText: String,
    connectionSpeed: State<ConnectionSpeed>,
    connectionIp: State<String>,
) : @Composable () -> Unit = {
    contentTracker.value = Unit
    if (compositionSource.value == CompositionSource.Unknown) {
        // Only an Unknown source is switched to Content; any other value already set is kept.
        compositionSource.value = CompositionSource.Content
    }
    scope.reset()
    with(scope) {
        // One reference is created, for the speed meter; the main content sits in its own inner
        // ConstraintLayout and needs no reference here.
        val (speedMeter) = createRefs()
        // The inner layout adds fixed padding of 20, 60, 20 and 10 dp (start, top, end, bottom)
        // around the main content.
        ConstraintLayout(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    start = 20.dp,
                    top = 60.dp,
                    end = 20.dp,
                    bottom = 10.dp,
                )
                .background(Color.Transparent),
        ) {
            ConnectionScreenMainContent(
                vpnState,
                context,
                viewModel,
                showCustomDialogByType,
                banners,
                isVisibleBottomSheet,
                connectButtonText,
            )
        }
        // Extra bottom padding equals bottomSheetPadding only while the sheet is visible; with the
        // sheet hidden it is 0.dp.
        CustomSpeedMeter(
            if (isVisibleBottomSheet.value) bottomSheetPadding else 0.dp,
            // Invoking this hides the bottom sheet, which also drops the meter's extra padding
            // to 0.dp.
            HideBottomSheetAction(isVisibleBottomSheet),
            connectionSpeed.value,
            vpnState.value == VpnState.Connected,
            connectionIp.value,
            // A hidden sheet sits below the parent's bottom edge; a shown one is pulled up into
            // view (BottomSheetConstraints).
            Modifier.constrainAs(speedMeter, BottomSheetConstraints(bottomSheetMargin, isVisibleBottomSheet)),
        )

        if (showCustomDialogByType.value != "") {
            // This is null when the context is not an Activity; the positive button then starts
            // no screen.
            val activity = context as? Activity
            // Only "expired" and "free_user" fill these four texts; any other type keeps their
            // initial values in the dialog.
            var title = ""
            var message = ""
            var positiveButton = ""
            var negativeButton = ""

            if (showCustomDialogByType.value == "expired") {
                title = "Subscription Expired"
                message = "Re-purchase Subscription to Continue"
                positiveButton = "Buy Now"
                negativeButton = "Cancel"
            } else if (showCustomDialogByType.value == "free_user") {
                title = "You Are a Free User"
                message = "Please Purchase Subscription to Continue"
                positiveButton = "Buy Now"
                negativeButton = "Cancel"
            }
            // The positive button runs OpenPaymentAction with the activity, which may be null. The
            // negative button runs ClearCustomDialogAction on the same dialog type state.
            CustomDialogPositiveNegative.Show(
                title,
                message,
                positiveButton,
                negativeButton,
                OpenPaymentAction(activity, showCustomDialogByType),
                ClearCustomDialogAction(showCustomDialogByType),
            )
        }
    }

    SideEffect(remember(scope, channel) { ConstraintSetSnapshotAction(scope, start, end, channel) })
}
