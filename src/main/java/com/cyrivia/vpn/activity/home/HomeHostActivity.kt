/*
 * Hosts the app's main Compose UI. The activity draws edge to edge, and MainScreen lays out a
 * NavHost with three destinations plus a floating rounded bottom bar that switches between them by
 * route. MainScreen creates one ConnectionRepository and gives that same instance to the home and
 * menu view-model factories, so both screens work on shared connection state; the server-list
 * factory gets only the application. Each destination gets its view model from viewModel(), which
 * is scoped to that destination's back-stack entry.
 */
package com.cyrivia.vpn.activity.home

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.BottomNavigation
import androidx.compose.material.BottomNavigationItem
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import app.utils.UserDefaults
import com.cyrivia.vpn.Application
import com.cyrivia.vpn.R
import com.cyrivia.vpn.activity.menu.MenuScreen
import com.cyrivia.vpn.activity.menu.MenuScreenViewModel
import com.cyrivia.vpn.activity.menu.MenuScreenViewModelFactory
import com.cyrivia.vpn.activity.server_list.ServerListScreen
import com.cyrivia.vpn.activity.server_list.ServerListViewModel
import com.cyrivia.vpn.activity.server_list.ServerListViewModelFactory

/**
 * Only sets up window flags and one preference; all screen content comes from MainScreen.
 */
class HomeHostActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MainScreen()
        }

        // Runs on every onCreate, including recreation after a configuration change, so
        // auto-connect is switched off and saved each time this activity is created, whatever was
        // stored before.
        val userDefaults = UserDefaults(this)
        userDefaults.isAutoConnect = false
        userDefaults.save()

        // With false, content draws behind the system bars; RoundedBottomNavBar adds the
        // navigation-bar inset to its own padding to stay clear of it.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // Transparent status bar
        window.statusBarColor = android.graphics.Color.TRANSPARENT

        // Use dark icons on the status bar
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars =
            true
    }
}

/**
 * navController and the repository are remembered, so recompositions reuse them, but the
 * repository is plain remember, so a recreated activity builds a new one.
 */
@Composable
fun MainScreen() {
    val navController = rememberNavController()
    val app = Application.getInstance()

    val connectionRepository = remember { ConnectionRepository(app) }

    Scaffold(
        bottomBar = { RoundedBottomNavBar(navController = navController)
        }
    ) { innerPadding ->
        NavHost(
            navController = navController,
            startDestination = BottomNavItem.Home.route,
            modifier = Modifier.padding(innerPadding)
        ) {
            composable(BottomNavItem.Home.route) {
                // viewModel() calls the factory only when this back-stack entry has no view model
                // yet; later recompositions get the existing one back and the factory goes unused.
                val factory = remember { ConnectionScreenViewModelFactory(app, connectionRepository) }
                val vm: ConnectionScreenViewModel = viewModel(factory = factory)
                ConnectionScreen(
                    viewModel = vm
                )
            }

            composable(BottomNavItem.ServerList.route) {
                val factory = remember { ServerListViewModelFactory(app) }
                val vm: ServerListViewModel = viewModel(factory = factory)
                ServerListScreen(
                    viewModel = vm,
                    navController = navController
                )
            }

            composable(BottomNavItem.Menu.route) {
                val factory = remember { MenuScreenViewModelFactory(app, connectionRepository) }
                val vm: MenuScreenViewModel = viewModel(factory = factory)
                MenuScreen(viewModel = vm)
            }
        }
    }
}

@Composable
fun RoundedBottomNavBar(
    navController: NavController
) {
    // This order is the left-to-right order of the items in the bar.
    val items = listOf(
        BottomNavItem.Home,
        BottomNavItem.ServerList,
        BottomNavItem.Menu,
    )

    // Needed because decor fitting is turned off; for example, a 24 dp navigation bar gives 12 +
    // 24 = 36 dp of bottom padding, which lifts the bar above the system bar.
    val bottomPadding = WindowInsets.navigationBars
        .asPaddingValues()
        .calculateBottomPadding()

    BottomNavigation(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = 15.dp,
                end = 15.dp,
                bottom = 12.dp + bottomPadding
            )
            .clip(shape = RoundedCornerShape(30.dp)),
        backgroundColor = colorResource(R.color.bottomNavBg),
        elevation = 10.dp
    ) {
        // Reading this state recomposes the bar after each navigation, so isSelected is worked out
        // again from the route string; before the first entry exists, currentRoute is null and no
        // item is selected.
        val navBackStackEntry = navController.currentBackStackEntryAsState().value
        val currentRoute = navBackStackEntry?.destination?.route

        items.forEach { item ->
            val isSelected = currentRoute == item.route

            // navigate is called with no options, so every tap, even on the current item, pushes a
            // new back-stack entry and therefore a new view model for that destination; taps
            // inside the pill reach the Box's combinedClickable, which navigates the same way.
            BottomNavigationItem(
                selected = isSelected,
                onClick = { navController.navigate(item.route) },
                icon = {
                    Box(
                        modifier = Modifier
                            .background(if (isSelected) Color.White else Color.Transparent, shape = RoundedCornerShape(30.dp))
                            .clip(shape = RoundedCornerShape(30.dp))
                            .height(48.dp)
                            .weight(1f)
                            .combinedClickable(
                                onClick = { navController.navigate(item.route) }
                            )
                            .padding(horizontal = 16.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // The title is drawn here, inside the icon slot beside the icon, rather
                        // than through the label parameter, so alwaysShowLabel has no label to
                        // hide, and the explicit icon and text colours override the content
                        // colours set below.
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(6.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(
                                imageVector = item.icon(),
                                contentDescription = item.title,
                                modifier = Modifier.size(18.dp),
                                tint = colorResource(
                                    if (isSelected)
                                        R.color.colorPrimaryOrange
                                    else
                                        R.color.bottomNavIconColor
                                )
                            )

                            Text(
                                text = item.title,
                                color = colorResource(if (isSelected) R.color.colorPrimaryOrange else R.color.bottomNavIconColor),
                                style = TextStyle(fontSize = 12.sp, fontFamily = FontFamily(
                                    Font(R.font.host_grotesk_regular)
                                ))
                            )
                        }
                    }
                },
                alwaysShowLabel = false,
                selectedContentColor = Color.Black,
                unselectedContentColor = Color.Gray
            )
        }
    }
}
