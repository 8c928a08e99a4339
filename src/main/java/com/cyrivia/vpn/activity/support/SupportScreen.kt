/*
 * Builds the support page as one composable: a back row that closes the hosting activity, two
 * headings, a description and three contact entries drawn by SupportItem. Everything stacks
 * top-down in a single Column inside a padded Box, separated by fixed 20 dp spacers. The only
 * outside value read is the composition's Context, used by the back row.
 */
package com.cyrivia.vpn.activity.support

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cyrivia.vpn.R
import com.cyrivia.vpn.activity.support.components.SupportItem
import android.app.Activity

@Composable
fun SupportScreen() {
    val context = LocalContext.current
    // The sides get 20 dp and the top gets 60 dp, with no bottom padding; the large top inset
    // offsets the header from the top edge, since the activity draws behind the status bar.
    Box(modifier = Modifier
        .fillMaxSize()
        .padding(start = 20.dp, top = 60.dp, end = 20.dp)) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The whole row, icon and label together, is the tap target for going back.
            Row (
                modifier = Modifier.clickable {
                    (context as? Activity)?.finish()
                },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Image(
                    painterResource(R.drawable.arrow_left),
                    modifier = Modifier
                        .size(24.dp)
                        .align(Alignment.CenterVertically),
                    contentDescription = "",
                )
                // Besides the 2 dp gap, this spacer's 30 dp height sets the row's height; the icon
                // and label override the row's Top alignment with CenterVertically, so the 24 dp
                // icon sits 3 dp from each edge.
                Spacer(
                    modifier = Modifier
                        .width(2.dp)
                        .height(30.dp)
                )
                Text(
                    "Support center",
                    modifier = Modifier.align(Alignment.CenterVertically),
                    style = TextStyle(fontSize = 18.sp, fontWeight = FontWeight(500), fontFamily = FontFamily(Font(R.font.host_grotesk_bold))),
                )
            }
            Spacer(modifier = Modifier.height(20.dp))
            Text(
                "Get Support",
                style = TextStyle(fontSize = 20.sp, fontWeight = FontWeight(500), fontFamily = FontFamily(Font(R.font.host_grotesk_bold))),
            )
            Spacer(modifier = Modifier.height(20.dp))
            Text(
                "Connecting with us is easy.  Our dedicated team is ready to assist you promptly and efficiently.",
                style = TextStyle(fontSize = 14.sp, fontWeight = FontWeight(500), color = colorResource(R.color.grayText2), fontFamily = FontFamily(Font(R.font.host_grotesk_regular))),
            )
            Spacer(modifier = Modifier.height(20.dp))
            // Each contact entry passes a label, an icon resource and a clickable modifier to
            // SupportItem.
            SupportItem(
                "Email",
                R.drawable.rus_email_icon,
                modifier = Modifier.clickable {

                },
            )
            Spacer(modifier = Modifier.height(20.dp))
            SupportItem(
                "Whatsapp",
                R.drawable.whats_app_icon,
                modifier = Modifier.clickable {

                },
            )
            Spacer(modifier = Modifier.height(20.dp))
            SupportItem(
                "Contact For Sales",
                R.drawable.whats_app_icon,
                modifier = Modifier.clickable {

                },
            )
        }
    }
}

/**
 * Renders SupportScreen in the IDE preview; showBackground paints a plain background behind the
 * layout, which sets no background of its own.
 */
@Preview(
    showBackground = true
)
@Composable
fun SupportScreenPreview() {
    SupportScreen()
}
