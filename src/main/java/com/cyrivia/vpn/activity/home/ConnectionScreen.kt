@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.cyrivia.vpn.activity.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.VpnService
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.node.Ref
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import app.openconnect.core.VPNConnector
import com.cyrivia.vpn.activity.home.data.ConnectionSpeed
import com.cyrivia.vpn.activity.home.data.SlideBanner
import com.cyrivia.vpn.activity.login.components.AnimatedLoading
import com.cyrivia.vpn.service.OpenVpnService
import kotlinx.coroutines.channels.Channel
import kotlin.jvm.internal.Ref.ObjectRef

/**
 * The Home tab. The outer layout content (speed-meter sheet and dialog) and the inner one (card,
 * connect image, spinner, banners, status row and button) are hosted by ConstraintLayout.
 */
@Composable
fun ConnectionScreen(viewModel: ConnectionScreenViewModel) {
    val context = LocalContext.current
    // The activity's lifecycle, not the Home destination's: the connector stays bound while another
    // tab is shown, so the menu's Sign Out can still stop the VPN through the shared repository.
    val lifecycleOwner = context as? LifecycleOwner ?: LocalLifecycleOwner.current

    val vpnState = viewModel.vpnState.observeAsState(VpnState.Disconnected)
    val connectionSpeed = viewModel.connectionSpeed.observeAsState(ConnectionSpeed("", ""))
    val connectionIp = viewModel.connectionIp.observeAsState("")
    val navigateToGrantPermission by viewModel.navigateToGrantPermission.observeAsState(false)
    val banners = viewModel.banners.collectAsState()
    val paymentResult by viewModel.paymentResult.collectAsState()
    val loginResult by viewModel.loginResult.collectAsState()

    // "" means no dialog; "expired" and "free_user" pick the dialog's texts.
    val showCustomDialogByType = remember { mutableStateOf("") }
    val isVisibleBottomSheet = remember { mutableStateOf(false) }
    // True from sending a pending purchase until its payment or login answer arrives.
    var isSendingPurchase by remember { mutableStateOf(false) }

    // The button label follows the state: any state between Disconnected and Connected is in
    // progress, and the button then cancels it.
    val connectButtonText = when (vpnState.value) {
        VpnState.Connected -> "Disconnect"
        VpnState.Disconnected -> "Connect"
        else -> "Cancel"
    }

    // The connector is bound while the activity is resumed and released on pause; one bound
    // before (by an earlier Home of this activity) is released first.
    DisposableEffect(lifecycleOwner, viewModel) {
        val mConn = ObjectRef<VPNConnector>()
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    val activity = context as? Activity
                    if (activity != null) {
                        viewModel.pauseActivityOperations()
                        mConn.element = VpnConnectorObserver(activity, viewModel, mConn)
                    }
                }

                Lifecycle.Event.ON_PAUSE -> viewModel.pauseActivityOperations()
                else -> {}
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        LifecycleObserverDisposable(lifecycleOwner, observer)
    }

    // The service is started once the user has granted the VPN permission.
    val vpnPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            context.startService(Intent(context, OpenVpnService::class.java))
        }
    }

    LaunchedEffect(navigateToGrantPermission) {
        if (navigateToGrantPermission) {
            // prepare returns null when the permission is already granted.
            val intent = VpnService.prepare(context)
            if (intent != null) {
                vpnPermissionLauncher.launch(intent)
            } else {
                context.startService(Intent(context, OpenVpnService::class.java))
            }
            viewModel.resetNavigationState()
        }
    }

    LaunchedEffect(Unit) {
        // Set by the server list; cleared here so the connect happens only once. It is skipped
        // when the screen already shows a session in progress or connected.
        if (viewModel.isAutoConnect()) {
            viewModel.setAutoConnect(false)
            if (vpnState.value == VpnState.Disconnected) {
                connectButtonAction(context, viewModel, vpnState, showCustomDialogByType).invoke()
            }
        }
        // A purchase the payment URL has not taken yet is sent again.
        if (viewModel.isPurchasePending()) {
            isSendingPurchase = true
            viewModel.payment()
        }
    }

    LaunchedEffect(paymentResult) {
        val result = paymentResult
        if (isSendingPurchase && result != null) {
            if (result.responseCode == "1") {
                viewModel.updatePurchasePending("reset", "", "")
                viewModel.login()
            } else {
                isSendingPurchase = false
            }
        }
    }

    LaunchedEffect(loginResult) {
        if (isSendingPurchase && loginResult != null) {
            isSendingPurchase = false
        }
    }

    // The sheet hides below the bottom bar's zone (its 56dp bar, 12dp margin and the navigation
    // bar inset) and, when shown, keeps its content above it.
    val navigationBarBottom = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
    val bottomSheetMargin = 68.dp + navigationBarBottom
    val bottomSheetPadding = bottomSheetMargin

    val contentTracker = remember { mutableStateOf(Unit, neverEqualPolicy()) }
    val compositionSource = remember {
        Ref<CompositionSource>().apply { value = CompositionSource.Unknown }
    }
    val channel = remember { Channel<RawConstraintSet>(Channel.CONFLATED) }
    val start = remember { mutableStateOf<RawConstraintSet?>(null) }
    val end = remember { mutableStateOf<RawConstraintSet?>(null) }

    Box(modifier = Modifier.fillMaxSize()) {
        ConstraintLayout(modifier = Modifier.fillMaxSize()) {
            ConnectionScreenConstraintContent(
                contentTracker,
                compositionSource,
                this,
                channel,
                start,
                end,
                bottomSheetPadding,
                bottomSheetMargin,
                context,
                vpnState,
                viewModel,
                showCustomDialogByType,
                banners,
                isVisibleBottomSheet,
                connectButtonText,
                connectionSpeed,
                connectionIp,
            ).invoke()
        }
        AnimatedLoading(
            isLoading = isSendingPurchase,
            modifier = Modifier.align(Alignment.Center)
        )
    }
}

/**
 * The inner layout: draws ConnectionScreenConstraintLayoutContent in this scope. Helpers are
 * compared by the hosting ConstraintLayout itself, so no extra remeasure is requested here.
 */
@Composable
fun ConstraintLayoutScope.ConnectionScreenMainContent(
    vpnState: State<VpnState?>,
    context: Context,
    viewModel: ConnectionScreenViewModel,
    showCustomDialogByType: MutableState<String>,
    banners: State<List<SlideBanner>>,
    isVisibleBottomSheet: MutableState<Boolean>,
    connectButtonText: String,
) {
    val contentTracker = remember { mutableStateOf(Unit, neverEqualPolicy()) }
    // A state not known yet is shown as Disconnected.
    val shownVpnState = remember(vpnState) {
        derivedStateOf { vpnState.value ?: VpnState.Disconnected }
    }
    ConnectionScreenConstraintLayoutContent(
        contentTracker,
        this,
        {},
        shownVpnState,
        context,
        viewModel,
        showCustomDialogByType,
        banners,
        isVisibleBottomSheet,
        connectButtonText,
    ).invoke()
}

/**
 * Taps on the connect image.
 */
fun connectionPointerBlock(
    context: Context,
    viewModel: ConnectionScreenViewModel,
    vpnState: State<VpnState>,
    showCustomDialogByType: MutableState<String>,
): PointerInputEventHandler = PointerInputEventHandler {
    handleConnectionTaps(context, viewModel, vpnState, showCustomDialogByType)
}

/**
 * The connect button.
 */
fun connectButtonAction(
    context: Context,
    viewModel: ConnectionScreenViewModel,
    vpnState: State<VpnState>,
    showCustomDialogByType: MutableState<String>,
): () -> Unit = ConnectionClickAction(context, viewModel, vpnState, showCustomDialogByType)

/**
 * A banner tap opens its link in a custom tab.
 */
fun bannerAction(context: Context): (Uri) -> Unit = OpenUriInCustomTab(context)
