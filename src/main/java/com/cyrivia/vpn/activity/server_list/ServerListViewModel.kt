/*
 * Reads the stored server list as JSON and keeps only the entries for this platform with type 2.
 * It then exposes those servers grouped by country in a Compose state list that the UI observes.
 * Parsing runs once, while the view model is being built. loadCountries fills the state list the
 * first time, and applyFilter rebuilds it from the same parsed servers for each search query. The
 * remaining methods read or write single UserDefaults fields, and each write is followed by save.
 */
package com.cyrivia.vpn.activity.server_list

import android.util.Log
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.AndroidViewModel
import app.utils.UserDefaults
import com.cyrivia.vpn.Application
import com.cyrivia.vpn.activity.server_list.data.Country
import com.cyrivia.vpn.activity.server_list.data.Server
import org.json.JSONArray
import org.json.JSONObject

class ServerListViewModel(application: Application) :
    AndroidViewModel(application) {

    /**
     * This must stay declared before allServers, because property initializers run in order and
     * parseAllServerArray reads it during construction.
     */
    private val userDefaults = UserDefaults(application.applicationContext)

    // Full unfiltered country list (cached after first load)
    private var _allCountries: List<Country> = emptyList()

    // Store all servers so search may cross-match country names
    private val allServers: ArrayList<Server> = parseAllServerArray()

    // Mutable state list for UI
    val countries: SnapshotStateList<Country> = mutableStateListOf()

    fun loadCountries() {
        // The grouping is built only while the cache is empty, so later calls do nothing. If
        // parsing produced no servers, the cache stays empty and each call regroups an empty list
        // without adding anything.
        if (_allCountries.isEmpty()) {
            _allCountries = groupServersByCountry(allServers)
            countries.addAll(_allCountries)
        }
    }

    fun applyFilter(query: String) {
        // The list is cleared first so old and new results are never shown together. An empty
        // query matches every server whose country name or server name is non-null, because
        // contains("") is true.
        countries.clear()

        val filteredServers = allServers.filter { server ->
            (server.countryName?.contains(query, ignoreCase = true) == true) ||
                    (server.ipName?.contains(query, ignoreCase = true) == true)
        }

        val newCountries = groupServersByCountry(filteredServers)
        countries.addAll(newCountries)
    }

    // Parse user's global server list
    private fun parseAllServerArray(): ArrayList<Server> {
        val stringAllServer = userDefaults.serverList

        Log.d("all_server_string", stringAllServer)

        val allServer = ArrayList<Server>()
        // An exception from malformed JSON or a non-object element ends the loop, and any servers
        // added before it are still returned.
        try {
            val allServerArray = JSONArray(stringAllServer)
            for (i in 0 until allServerArray.length()) {
                val serverObj: JSONObject = allServerArray.getJSONObject(i)
                // Extract values
                val bundleName = serverObj.optString("bundleName")
                val ipName = serverObj.optString("ipName")
                val ip = serverObj.optString("ip")
                val note = serverObj.optString("note")
                val typeTxt = serverObj.optString("typeTxt")
                val priority = serverObj.optString("priority")
                val config = serverObj.optString("config")
                val countryName = serverObj.optString("countryName")
                val countryCode = serverObj.optString("countryCode")
                val serverType = serverObj.optInt("type")
                val network = serverObj.optInt("network")
                val connectionType = serverObj.optInt("connection_type")
                val sslIP = serverObj.optString("ssl_ip")
                val platform = serverObj.optString("platform")

                // Create Server instance
                val server = Server(
                    bundleName, ipName, ip, note, typeTxt,
                    priority, config, serverType, network,
                    false, connectionType, sslIP,
                    countryCode, countryName
                )

                // Apply filtering
                val platformMatch = platform.equals("all", ignoreCase = true) ||
                        platform.equals("android", ignoreCase = true)

                val typeMatch = serverType == 2

                // A server is kept only if its platform is "all" or "android" in any letter case
                // and its type is 2.
                if (platformMatch && typeMatch) {
                    allServer.add(server)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return allServer
    }

    private fun groupServersByCountry(serverList: List<Server>): List<Country> {
        // groupBy keeps first-seen order and the result is then sorted by name, case-sensitively.
        // For example, servers in Spain, Austria and Spain give Austria with one server and Spain
        // with two. Each country's code comes from its first server.
        return serverList
            .groupBy { it.countryName }
            .map { (countryName, servers) ->
                Country(
                    countryName = countryName ?: "Unknown",
                    countryCode = servers.firstOrNull()?.countryCode ?: "Unknown",
                    serverList = servers
                )
            }
            .sortedBy { it.countryName }
    }

    fun saveSelectedServer(server: Server) {
        userDefaults.server = server.ip
        userDefaults.save()
    }

    fun isSelectedServer(server: Server): Boolean {
        val selectedServerIp = userDefaults.server
        return selectedServerIp == server.ip && selectedServerIp != "8.8.8.8"
    }

    fun isFreeUser(): Boolean {
        val userType = userDefaults.userType
        return userType == "3"
    }

    fun isResellerPinExpired(): Boolean {
        // This and the neighbouring checks compare the stored userStatus and userType string codes
        // against fixed values.
        return userDefaults.userStatus == "3" && userDefaults.userType == "1"
    }

    fun isPaidPinExpired(): Boolean {
        return userDefaults.userStatus == "3" && userDefaults.userType == "2"
    }

    fun setAutoConnect(autoConnect: Boolean) {
        userDefaults.isAutoConnect = autoConnect
        userDefaults.save()
    }
}
