/*
 * Draws the home connection screen inside a ConstraintLayout scope supplied by the caller: a
 * rounded background, a central status image, a spinner during transitions, a banner slider, a
 * speed-status row and a bottom card with the connect button and the selected server. Each
 * invocation records the scope's helper hash, resets the scope, creates fresh references and
 * declares every constrained child. At the end it compares the hash to decide whether to schedule
 * onHelpersChanged. The current vpnState picks the background, the central image and whether the
 * spinner appears, while click handling is built by separate action helpers. The visibility
 * suppression lets the file reach scope members such as helpersHashCode and reset.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.cyrivia.vpn.activity.home

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import app.utils.CountryFlagUtils
import com.cyrivia.vpn.R
import com.cyrivia.vpn.activity.home.components.BannerSlider
import com.cyrivia.vpn.activity.home.components.CustomConnectionButton
import com.cyrivia.vpn.activity.home.components.InternetSpeedStatus
import com.cyrivia.vpn.activity.home.data.SlideBanner

/**
 * Bundles what one composition of the layout needs: the tracker, scope and helper callback are
 * owned by the caller, and the other values are screen state and actions passed on to children and
 * handler builders.
 */
class ConnectionScreenConstraintLayoutContent(
    private val contentTracker: MutableState<Unit>,
    private val scope: ConstraintLayoutScope,
    private val onHelpersChanged: () -> Unit,
    private val vpnState: State<VpnState>,
    private val context: Context,
    private val viewModel: ConnectionScreenViewModel,
    private val showCustomDialogByType: MutableState<String>,
    private val banners: State<List<SlideBanner>>,
    private val isVisibleBottomSheet: MutableState<Boolean>,
    private val connectButtonText: String
) {
    /**
     * As an operator, an instance can be called like a content lambda. The tracker write, hash
     * capture and reset must come before any reference is created, and the hash check must come
     * last.
     */
    @Composable
    operator fun invoke() {
        // Written at the start of every composition, before any constraints are declared.
        contentTracker.value = Unit
        // Captured before the reset so that the final comparison can tell whether this composition
        // changed the scope's helpers.
        val helpersHashCode = scope.helpersHashCode
        // Clears the scope so that createRefs below hands out references fresh on each composition
        // instead of adding to earlier ones.
        scope.reset()

        // progressRef is only constrained while the spinner is shown; the other four references
        // are used on every composition.
        val (connectionCardRef, speedStatusRef, imageRef, progressRef, bannerRef) = scope.createRefs()
        // Two-way choice: only Connected gets the connected background, and every other state,
        // including transitional ones, gets the disconnected one.
        val backgroundPainter = when (vpnState.value) {
            VpnState.Connected -> painterResource(R.drawable.connected_bg)
            else -> painterResource(R.drawable.disconnected_bg)
        }
        // Declared first and without constraints, so it relies on fillMaxSize to cover the layout
        // and sits beneath the children declared after it.
        Image(
            painter = backgroundPainter,
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .clip(
                    RoundedCornerShape(25.dp)
                ),
            contentScale = ContentScale.Crop
        )
        // Three-way choice: Connected and Disconnected each have their own image, and any other
        // state falls back to the connecting image.
        val connectionImagePainter =
            when (vpnState.value) {
                VpnState.Connected -> painterResource(R.drawable.connected_image)

                VpnState.Disconnected -> painterResource(R.drawable.not_connected_image)

                else -> painterResource(R.drawable.connecting_image)
            }

        with(scope) {
            Image(
                painter = connectionImagePainter,
                contentDescription = null,
                modifier = Modifier
                    .constrainAs(imageRef) {
                        // Centered both ways in the parent, so the banner and spinner are
                        // positioned relative to this image.
                        centerTo(parent)
                    }
                    .size(140.dp)
                    .pointerInput(
                        Unit,
                        connectionPointerBlock(
                            context,
                            viewModel,
                            vpnState,
                            showCustomDialogByType
                        )
                    ),
                contentScale = ContentScale.Crop
            )
            // The spinner is only shown while the connection state is changing
            if (vpnState.value != VpnState.Connected &&
                vpnState.value != VpnState.Disconnected
            ) {
                // Centered on the image and 3dp larger (143 vs 140), so the ring sits 1.5dp
                // outside each edge of the image.
                CircularProgressIndicator(
                    modifier = Modifier
                        .constrainAs(progressRef) {
                            centerTo(imageRef)
                        }
                        .size(143.dp),
                    color = colorResource(R.color.connectingAnimation),
                    strokeWidth = 5.dp
                )
            }
            // Placed directly under the status image. Whether it shows is decided by the view
            // model on each composition.
            BannerSlider(
                modifier = Modifier.constrainAs(bannerRef) {
                    top.linkTo(imageRef.bottom)
                    centerHorizontallyTo(parent)
                },
                banners = banners.value,
                show = viewModel.isShowSliderBanner(),
                bannerClick = bannerAction(context)
            )
            // Anchored to the card's top edge, so it moves with the card's height instead of with
            // the image.
            InternetSpeedStatus(
                onClick = ShowBottomSheetAction(isVisibleBottomSheet),
                modifier = Modifier.constrainAs(speedStatusRef) {
                    bottom.linkTo(connectionCardRef.top)
                    centerHorizontallyTo(parent)
                }
            )

            // Pinned to the parent's bottom. Padding comes before background in the chain, so the
            // white rounded fill is drawn 5dp inside the constrained bounds.
            Box(
                modifier = Modifier
                    .constrainAs(connectionCardRef) {
                        bottom.linkTo(parent.bottom)
                        centerHorizontallyTo(parent)
                    }
                    .wrapContentHeight()
                    .padding(5.dp)
                    .background(Color.White, RoundedCornerShape(20.dp))
            ) {
                Column(
                    modifier = Modifier.align(Alignment.Center).padding(20.dp)
                ) {
                    // Fills the card's width. The label comes from the constructor, while the
                    // click handler is built from the same inputs as the image's tap handler.
                    CustomConnectionButton(
                        modifier = Modifier.fillMaxWidth(),
                        onClick = connectButtonAction(
                            context,
                            viewModel,
                            vpnState,
                            showCustomDialogByType
                        ),
                        buttonText = connectButtonText
                    )
                    Spacer(
                        modifier = Modifier.height(10.dp)
                    )
                    // The flag lookup runs only when both countryName and countryCode are
                    // non-null. The default icon is also used when getCountryFlag itself yields
                    // null.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Flag of the selected server, or the default icon when it can't be resolved
                        Image(
                            painter = painterResource(
                                viewModel.getSelectedServerInfo()?.countryName?.let { countryName ->
                                    viewModel.getSelectedServerInfo()?.countryCode?.let { countryCode ->
                                        CountryFlagUtils.getCountryFlag(countryName, countryCode)
                                    }
                                } ?: R.drawable.du_pronet
                            ),
                            contentDescription = "flags",
                            modifier = Modifier
                                .height(25.dp)
                                .width(40.dp)
                        )
                        Spacer(
                            modifier = Modifier.width(20.dp)
                        )
                        // The weight gives this column the width left after the 40dp flag and the
                        // 20dp spacer.
                        Column(
                            modifier = Modifier.align(Alignment.CenterVertically)
                                .weight(1f)
                        ) {
                            // Falls back to "Unknown" when there is no selected server or it has
                            // no country name.
                            Text(
                                text = viewModel.getSelectedServerInfo()?.countryName
                                    ?: "Unknown",
                                style = TextStyle(
                                    fontSize = 18.sp,
                                    fontFamily = FontFamily(
                                        Font(
                                            R.font.host_grotesk_bold
                                        )
                                    )
                                )
                            )
                            // The IP name falls back to "Unknown" in the same way as the country
                            // name above.
                            Text(
                                text = viewModel.getSelectedServerInfo()?.ipName
                                    ?: "Unknown",
                                style = TextStyle(
                                    fontSize = 14.sp,
                                    fontFamily = FontFamily(
                                        Font(
                                            R.font.host_grotesk_medium
                                        )
                                    )
                                )
                            )
                        }
                    }
                }
            }
        }

        // Compares against the hash captured before reset, so the callback fires only when this
        // composition's helpers differ from the previous set.
        if (scope.helpersHashCode != helpersHashCode) {
            // Wrapped in SideEffect so the callback runs after the composition is applied, not
            // while the layout is still being declared.
            SideEffect(onHelpersChanged)
        }
    }
}
