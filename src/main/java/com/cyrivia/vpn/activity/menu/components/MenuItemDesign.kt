/*
 * Draws one tappable menu row from a label and an icon resource: the icon, a label that fills the
 * free width, then a fixed arrow, with the caller's onClick run on a tap anywhere in the row.
 */
package com.cyrivia.vpn.activity.menu.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cyrivia.vpn.R

@Composable
fun MenuItem(itemName: String,imageRes:Int,onClick:()->Unit){
    // Padding comes before clickable, so the 15dp side margins fall outside the tap area.
    Row(modifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = 15.dp)
        .clickable(onClick = onClick), horizontalArrangement = Arrangement.SpaceEvenly, verticalAlignment = Alignment.Top) {
        Image(painter = painterResource(imageRes), contentDescription ="", modifier = Modifier
            .size(30.dp)
            .align(Alignment.CenterVertically))
        // The icons are 30dp tall, so this 60dp spacer is what sets the row's height.
        Spacer(modifier = Modifier
            .width(15.dp)
            .height(60.dp))
        // Weight 1 pushes the arrow to the right edge; only the exact text "Sign Out" turns
        // orange, and any other label, "sign out" included, stays black.
        Text(text = itemName, modifier = Modifier
            .weight(1f)
            .align(Alignment.CenterVertically), style = TextStyle(color = colorResource(if(itemName=="Sign Out") R.color.colorPrimaryOrange else R.color.black), fontSize = 18.sp, fontFamily = FontFamily(Font(R.font.host_grotesk_semi_bold)))
        )
        // The arrow drawable is the same for every item.
        Image(painter = painterResource(R.drawable.forward_arrow), contentDescription ="", modifier = Modifier
            .size(30.dp)
            .align(Alignment.CenterVertically))
    }
}
