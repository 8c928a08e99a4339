/*
 * Draws a panel that reports the current connection: a close icon in the top-right corner, a
 * heading, a status pill, then two rows of two equal-width InternetStatusCard entries for
 * protocol, ip, download and upload. Every choice that depends on the connection tests isConnected
 * == true, so a null value is shown the same way as false. The panel holds no state of its own. It
 * is rebuilt from its parameters on each recomposition, and the caller handles closing through
 * onClickClose.
 */
package com.cyrivia.vpn.activity.home.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cyrivia.vpn.R
import com.cyrivia.vpn.activity.home.data.ConnectionSpeed

/**
 * The caller's modifier is applied first, so fillMaxWidth, the background and the tap handling
 * below are added after whatever the caller set.
 */
@Composable
fun CustomSpeedMeter(
    bottomPadding: Dp,
    onClickClose: () -> Unit,
    speed: ConnectionSpeed?,
    isConnected: Boolean?,
    ip: String?,
    modifier: Modifier
) {
    // Only the top corners are rounded, at 20.dp, so the lower edge of the panel stays square.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(Color.LightGray, shape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp))
            // Consumes taps on the panel itself
            .pointerInput(Unit) {
                // The handler is empty on purpose, and keying pointerInput on Unit installs the
                // detector once instead of restarting it on every recomposition.
                detectTapGestures {
                }
            }
    ) {
        // TopEnd alignment plus an offset of -20.dp and +20.dp pulls the 22.dp icon inward from
        // the corner. Its lower edge therefore sits at 20 + 22 = 42.dp from the top.
        Image(
            painter = painterResource(id = R.drawable.cross_rus),
            contentDescription = "",
            modifier = Modifier
                .size(22.dp)
                .align(Alignment.TopEnd)
                .offset(x = -20.dp, y = 20.dp)
                .clickable { onClickClose() }
        )

        // The 50.dp top padding clears the close icon, which ends at 42.dp. The bottom padding
        // comes from the caller, so the panel can keep its content above an inset.
        Column(
            modifier = Modifier.fillMaxWidth().padding(bottom = bottomPadding, start = 24.dp, end = 24.dp, top = 50.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {

            Text(
                text = "Current internet status",
                style = TextStyle(fontSize = 26.sp, fontFamily = FontFamily(Font(R.font.host_grotesk_bold)))
            )

            Spacer(modifier = Modifier.height(10.dp))

            // Only isConnected == true selects the connected background; false and null both
            // select the disconnected one.
            Box(
                modifier = Modifier
                    .background(
                        color = colorResource(id = if (isConnected == true) R.color.connectedInternetStatusBg else R.color.disconnectedInternetStatusBg),
                        shape = RoundedCornerShape(25.dp)
                    ),
            ) {
                Row(modifier = Modifier.padding(vertical = 12.dp, horizontal = 20.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                    // The icon follows the same true-versus-other split as the background, so the
                    // pill's colour and icon always agree.
                    Image(
                        painter = painterResource(
                            id = if(isConnected == true) R.drawable.sheild_tik_rus else R.drawable.warning_protocol),
                        contentDescription = "",
                        modifier = Modifier.size(25.dp)
                    )

                    Spacer(modifier = Modifier.width(5.dp))

                    Text(
                        text = if (isConnected == true) "Your internet is secure now" else "Your internet is not secure now",
                        style = TextStyle(color = colorResource(id = R.color.white), fontSize = 16.sp, fontFamily = FontFamily(Font(R.font.host_grotesk_semi_bold)))
                    )
                }
            }

            Spacer(modifier = Modifier.height(15.dp))
            // Each card has weight(1f) and there is a 12.dp spacer between them, so the cards
            // split what is left evenly. For example, a 312.dp content width gives (312 - 12) / 2
            // = 150.dp per card.
            Row(
                modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top) {

                InternetStatusCard(
                    modifier = Modifier.weight(1f),
                    title = "protocol",
                    speed = if (isConnected == true) "OpenConnect" else "Not found",
                    isConnected = isConnected
                )

                Spacer(modifier = Modifier.width(12.dp))

                InternetStatusCard(
                    modifier = Modifier.weight(1f),
                    title = "ip",
                    speed = ip,
                    isConnected = isConnected
                )
            }

            Spacer(modifier = Modifier.height(10.dp))
            Row(
                modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top) {

                InternetStatusCard(
                    modifier = Modifier.weight(1f),
                    title = "download",
                    speed = speed?.downloadSpeed,
                    isConnected = isConnected
                )

                Spacer(modifier = Modifier.width(12.dp))

                InternetStatusCard(
                    modifier = Modifier.weight(1f),
                    title = "upload",
                    speed = speed?.uploadSpeed,
                    isConnected = isConnected
                )
            }
        }
    }
}
