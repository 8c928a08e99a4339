/*
 * Draws one support entry: a rounded card in the bottom-nav colour, holding a 30dp icon with a
 * title to its right. The caller's modifier is applied first, so any size or click handling it
 * carries wraps the full width, background and padding set here.
 */
package com.cyrivia.vpn.activity.support.components

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cyrivia.vpn.R

@Composable
fun SupportItem(title : String,iconRes : Int,modifier: Modifier) {
    // The background is set before the padding, so the 12dp inset lies inside the coloured rounded
    // shape rather than around it.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(
                colorResource(id = R.color.bottomNavBg),
                shape = RoundedCornerShape(12.dp)
            )
            .padding(12.dp),
        contentAlignment = Alignment.TopStart
    ){
        Row(modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top){
            // iconRes is a drawable resource id.
            Image(painter = painterResource(id = iconRes), contentDescription ="", modifier = Modifier.size(30.dp))
            Spacer(modifier = Modifier.width(15.dp))
            // weight(1f) gives the title all the width left after the 30dp icon and 15dp spacer,
            // so a long title wraps inside the card. It is centred against the icon even though
            // the row aligns children to the top.
            Text(
                text = title,
                modifier = Modifier.align(Alignment.CenterVertically).weight(1f),
                style = TextStyle(
                    color = colorResource(R.color.grayText2),
                    fontSize = 18.sp,
                    fontWeight = FontWeight(500),
                    fontFamily = FontFamily(Font(R.font.host_grotesk_semi_bold)),
                )
            )
        }
    }
}
