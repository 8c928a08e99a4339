/*
 * Renders a server picker in Jetpack Compose: a header that switches between a title with a search
 * icon and a search field, above a lazy list of countries whose servers expand inline beneath each
 * row. Local UI state is held in remembered values: search mode, search text and a per-country
 * expansion map. Loading, filtering, subscription checks and server selection are all left to the
 * view model. Loading starts when the composable enters composition, each keystroke sends the
 * whole search text to applyFilter, and a server tap passes the pin-expiry checks and then the
 * free-user check before the server is saved and the screen navigates home.
 */
package com.cyrivia.vpn.activity.server_list

import android.app.Activity
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import app.utils.CountryFlagUtils
import com.cyrivia.vpn.R
import com.cyrivia.vpn.activity.home.BottomNavItem

@Composable
fun ServerListScreen(viewModel: ServerListViewModel, navController: NavController) {
    // The property is read directly on every recomposition rather than collected here, so the list
    // drawn is whatever the property holds when this function recomposes.
    val countries = viewModel.countries

    // Track expansion state per country, keyed by countryName
    val expandedCountries = remember { mutableStateOf(mapOf<String, Boolean>()) }
    // Chooses which header branch is drawn below: the title row when false, the search field when
    // true.
    val isSearching = remember { mutableStateOf(false) }
    // Held with remember rather than rememberSaveable, so the typed text and search mode are lost
    // on a configuration change.
    val searchText = remember { mutableStateOf("") }
    val context = LocalContext.current

    // The Unit key never changes, so loading runs once each time this screen enters composition.
    // Navigating away and back runs it again.
    LaunchedEffect(Unit) {
        viewModel.loadCountries()
    }

    // Back finishes the host Activity instead of popping the navigation stack. The safe cast means
    // nothing happens if the context is not an Activity.
    BackHandler {
        (context as? Activity)?.finish()
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(start = 20.dp, top = 60.dp, end = 20.dp)
    ) {
        Column(modifier = Modifier.fillMaxSize()) {

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
            ) {
                if (!isSearching.value) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            "Server List",
                            modifier = Modifier.weight(1f),
                            style = TextStyle(fontSize = 20.sp, fontFamily = FontFamily(
                                Font(R.font.host_grotesk_bold)
                            ))
                        )
                        // This spacer has no width, so it only makes the title row at least 50dp
                        // tall.
                        Spacer(modifier = Modifier.height(50.dp))
                        Image(
                            painterResource(id = R.drawable.search_server),
                            modifier = Modifier
                                .size(30.dp)
                                .clickable {
                                    // Only the mode flips here. The text is already empty because
                                    // closing the search clears it.
                                    isSearching.value = true
                                },
                            contentDescription = null,
                        )
                    }
                } else {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .background(
                                Color.LightGray,
                                shape = RoundedCornerShape(25.dp)
                            )
                            .padding(horizontal = 10.dp)
                    ) {


                        Row (
                            verticalAlignment = Alignment.CenterVertically
                        ){
                            Image(painterResource(id = R.drawable.search_server_expanded), modifier = Modifier.size(30.dp), contentDescription = null)
                            Spacer(modifier = Modifier.width(10.dp))
                            // Every edit stores the new text and then filters with that same
                            // value, so the list follows each keystroke.
                            TextField(
                                value = searchText.value,
                                onValueChange = {
                                    searchText.value = it
                                    viewModel.applyFilter(searchText.value)
                                },
                                placeholder = { Text("Search") },
                                singleLine = true,
                                textStyle = TextStyle(fontSize = 15.sp),
                                modifier = Modifier
                                    .weight(1f)
                                    .background(
                                        colorResource(R.color.transparent),
                                        RoundedCornerShape(12.dp)
                                    )
                                    .height(50.dp),

                                colors = TextFieldDefaults.textFieldColors(
                                    backgroundColor = Color.Transparent,
                                    focusedIndicatorColor = Color.Transparent,
                                    unfocusedIndicatorColor = Color.Transparent,
                                    cursorColor = Color.Black
                                )
                            )
                            // Closing the search first clears the text and then calls applyFilter.
                            // Because of this order, the view model receives an empty query rather
                            // than the last typed one.
                            Image(painterResource(id = R.drawable.close_circle_rush), modifier = Modifier.size(24.dp).clickable {
                                isSearching.value = false
                                searchText.value = ""
                                viewModel.applyFilter(searchText.value)
                            }, contentDescription =null )
                        }
                    }
                }
            }
            Spacer(modifier = Modifier.height(15.dp))
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
            ) {
                // No key is given, so items are identified by position. Expansion state does not
                // depend on this, because it is keyed by name.
                items(countries) { country ->
                    val isExpanded = expandedCountries.value[country.countryName] ?: false

                    Row(
                        modifier = Modifier
                            .padding(16.dp)
                            .fillParentMaxWidth()
                            .clickable {
                                // Toggle expand state for the clicked country
                                expandedCountries.value = expandedCountries.value.toMutableMap().apply {
                                    put(country.countryName, !isExpanded)
                                }
                            },
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {
                        // CountryFlagUtils turns the country's name and code into a drawable
                        // resource id for the flag.
                        Image(
                            painter = painterResource(
                                CountryFlagUtils.getCountryFlag(
                                    country.countryName,
                                    country.countryCode
                                )
                            ),
                            contentDescription = "flags",
                            modifier = Modifier
                                .height(30.dp)
                                .width(45.dp)
                                .clip(RoundedCornerShape(5.dp)),
                            contentScale = ContentScale.Crop
                        )
                        Spacer(modifier = Modifier.width(15.dp))
                        Text(
                            country.countryName,
                            modifier = Modifier
                                .weight(1f)
                                .align(alignment = Alignment.CenterVertically),
                            fontSize = 17.sp,
                            style = TextStyle(
                                fontFamily = FontFamily(Font(R.font.host_grotesk_semi_bold)),
                            )
                        )
                        // The arrow shows the current state: drop_down while collapsed,
                        // up_server_list while expanded.
                        Image(
                            painter = painterResource(id = if (!isExpanded) R.drawable.drop_down else R.drawable.up_server_list),
                            contentDescription = "flags",
                            modifier = Modifier
                                .height(30.dp)
                                .width(30.dp)
                                .align(alignment = Alignment.CenterVertically)
                        )
                    }

                    // Server list for this country only
                    if (isExpanded) {
                        // Servers are laid out in a plain Column inside the lazy item, so every
                        // server of an expanded country is composed at once, not lazily.
                        Column(modifier = Modifier.padding(start = 20.dp)) {
                            country.serverList.forEach { server ->
                                Spacer(modifier = Modifier.height(10.dp))
                                Row(modifier = Modifier.clickable {
                                    // The checks run in this order. If either the paid pin or the
                                    // reseller pin is expired, the user sees "Subscription
                                    // Expired". Otherwise a free user sees "Please Buy
                                    // Subscription". Only a non-free user with neither pin expired
                                    // gets past both, for example one whose pins are both valid
                                    // and for whom isFreeUser returns false.
                                    if (!viewModel.isPaidPinExpired() && !viewModel.isResellerPinExpired()){
                                        if (!viewModel.isFreeUser()){
                                            // The server is saved and auto-connect is switched on
                                            // before navigating, so both are already set when the
                                            // Home destination is shown.
                                            viewModel.saveSelectedServer(server)
                                            viewModel.setAutoConnect(true)
                                            // popUpTo with inclusive false leaves ServerList on
                                            // the back stack and removes only the entries above
                                            // it. launchSingleTop stops a second Home being
                                            // stacked on top of an existing one.
                                            navController.navigate(BottomNavItem.Home.route) {
                                                popUpTo(BottomNavItem.ServerList.route) {
                                                    inclusive = false
                                                }
                                                launchSingleTop = true
                                            }
                                        } else {
                                            // show toast message
                                            Toast.makeText(context, "Please Buy Subscription", Toast.LENGTH_SHORT).show()
                                        }
                                    } else {
                                        // show toast message
                                        Toast.makeText(context, "Subscription Expired", Toast.LENGTH_SHORT).show()
                                    }

                                }, horizontalArrangement = Arrangement.SpaceBetween,
                                    verticalAlignment = Alignment.Top) {
                                    Image(painter = painterResource(id = R.drawable.location), contentDescription = "flags",
                                        modifier = Modifier.height(30.dp).width(40.dp))
                                    Spacer(modifier = Modifier.width(15.dp))
                                    // A null ipName is shown as an empty label rather than hiding
                                    // the row.
                                    Text(server.ipName?:"",modifier = Modifier
                                        .weight(1f)
                                        .align(alignment = Alignment.CenterVertically),
                                        fontSize = 15.sp,
                                        style = TextStyle(
                                            fontFamily = FontFamily(Font(R.font.host_grotesk_regular)),
                                        ))
                                    // The radio icon is chosen on each recomposition from
                                    // isSelectedServer, so it only changes when this item
                                    // recomposes.
                                    Image(painter = painterResource(id =  if (viewModel.isSelectedServer(server)) R.drawable.selected_radio_rush else R.drawable.unselected_radio_rush), contentDescription = "flags", modifier = Modifier
                                        .height(30.dp)
                                        .width(30.dp).align(alignment = Alignment.CenterVertically))
                                }

                                // Together with the spacer at the top of the loop, this gives each
                                // server row 10dp above and 10dp below, so neighbouring rows sit
                                // 20dp apart.
                                Spacer(modifier = Modifier.height(10.dp))
                            }

                        }
                    }
                    // A divider closes each country item after its header and any expanded
                    // servers.
                    Divider()
                }

            }
        }

    }

}
