/*
 * Defines the three bottom-bar destinations, each pairing a route string with a title and an icon;
 * MainScreen's NavHost and RoundedBottomNavBar both match on route, so a route must be the same in
 * both places.
 */
package com.cyrivia.vpn.activity.home

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import com.cyrivia.vpn.R

sealed class BottomNavItem(
    val route: String,
    val icon: @Composable () -> ImageVector,
    val title: String
) {
    data object Home : BottomNavItem(
        "home",
        { ImageVector.vectorResource(R.drawable.home_icon) },
        "Home     "
    )
    data object ServerList : BottomNavItem(
        "profile",
        { ImageVector.vectorResource(R.drawable.server_list_icon) },
        "Server List"
    )
    data object Menu : BottomNavItem(
        "settings",
        { ImageVector.vectorResource(R.drawable.menu_icon) },
        "Menu     "
    )
}
