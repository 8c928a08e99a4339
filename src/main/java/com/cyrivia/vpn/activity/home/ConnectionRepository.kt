/*
 * Keeps the home screen's VPN, account and purchase state, reading and writing persisted settings
 * through one UserDefaults instance. Connection status flows in through updateVPNConnection: the
 * connector's numeric service state is mapped to a label, global Application flags and traffic
 * figures are updated, and an IP lookup runs, all published as LiveData. The server list that
 * login() stores as JSON is later re-parsed by parseAllServerArray, which startVPN,
 * getSelectedServerInfo and getPrivateIp all depend on. Payment and login run as RxJava calls
 * whose results land in StateFlows, and clearDisposable cancels whichever of those is still
 * pending.
 */
package com.cyrivia.vpn.activity.home

import android.os.Build
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.openconnect.core.VPNConnector
import app.utils.Connectivity
import app.utils.OurUtility
import app.utils.UserDefaults
import com.cyrivia.vpn.Application
import com.cyrivia.vpn.activity.home.data.ConnectionSpeed
import com.cyrivia.vpn.activity.home.data.SlideBanner
import com.cyrivia.vpn.activity.home.data.SslData
import com.cyrivia.vpn.activity.login.data.LoginResult
import com.cyrivia.vpn.activity.payment.data.PaymentResult
import com.cyrivia.vpn.activity.server_list.data.Server
import com.cyrivia.vpn.requestHandler.ApiUtils
import com.cyrivia.vpn.service.OpenVpnService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.net.ServerSocket
import java.util.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

class ConnectionRepository(private val application: Application) {
    
    private val userDefaults = UserDefaults(application.applicationContext)
    
    private val _vpnState = MutableLiveData<String>()
    /**
     * Starts as a non-null value because updateStatsOpenConnect only posts a copy of the current
     * value, so a null here would mean no speed is ever published.
     */
    private val _connectionSpeed = MutableLiveData<ConnectionSpeed>(ConnectionSpeed("",""))
    private val _sslInfo = MutableLiveData<SslData>(SslData("",0))
    private val _connectionIp = MutableLiveData<String>("Not Detected")
    private val _paymentResult = MutableStateFlow<PaymentResult?>(null)
    private val _loginResult = MutableStateFlow<LoginResult?>(null)
    /**
     * Set only through updateVPNConnection, and read by the stats and state code and by pause and
     * stop.
     */
    private var mConn: VPNConnector? = null
    private val disposables = CompositeDisposable()

    val vpnState: LiveData<String> = _vpnState
    val connectionSpeed: LiveData<ConnectionSpeed> = _connectionSpeed
    val sslInfo: LiveData<SslData> = _sslInfo
    val connectionIp: LiveData<String> = _connectionIp

    val paymentResult: StateFlow<PaymentResult?> = _paymentResult
    val loginResult: StateFlow<LoginResult?> = _loginResult

    private val _runSSL = MutableLiveData<Boolean>()
    val runSSL: LiveData<Boolean> = _runSSL

    /**
     * Returns false at once when there is no network. Otherwise it picks the stored server, or the
     * first parsed server if none is stored, and sets the attempt flags before startAnyConnect
     * decides the result. The flags stay set even when that call returns false.
     */
    fun startVPN(): Boolean {
        if (Connectivity.isConnected(application)) {
            var ip = userDefaults.server.orEmpty()
            if (ip.isEmpty()) {
                ip = parseAllServerArray().firstOrNull()?.ip ?: ""
            }
            Application.isConnectAttempted = true
            Application.isOpenConnect = true
            return startAnyConnect(ip.trim())
        } else {
            return false
        }
    }

    /**
     * The stored anyConnectServer is the given IP, but the server whose fields decide the result
     * comes from getSelectedServerInfo, which resolves the selection from userDefaults.server. No
     * selection is saved when that lookup finds nothing.
     */
    private fun startAnyConnect(serverIp: String): Boolean {
        val server = getSelectedServerInfo()
        if (server == null) {
            Log.e("error", "Empty Server")
            return false
        }
        userDefaults.anyConnectServer = serverIp
        userDefaults.save()
        // Example: connectType 2 with network 1 gives false; connectType 2 with network 3 gives
        // true; connectType 1 with any network gives true.
        if (server.connectType == 2 && (server.network == 1 || server.network == 2)) {
            return false
        } else {
            return true
        }
    }

    /**
     * The first guess falls in 12999..13998, while each retry falls in 11999..12998. The loop
     * keeps drawing until a port can be bound, so it has no upper bound on attempts.
     */
    private fun nextFreePort(): Int {
        var port = Random().nextInt(1000) + 12999
        while (!isLocalPortFree(port)) {
            port = Random().nextInt(1000) + 11999
        }
        return port
    }

    /**
     * Binding and closing a ServerSocket probes the port; an IOException, such as the port already
     * being in use, counts as not free.
     */
    private fun isLocalPortFree(port: Int): Boolean {
        return try {
            ServerSocket(port).close()
            true
        } catch (e: IOException) {
            false
        }
    }

    /**
     * Stores the connector first because updateOpenConnectUI reads its service. postValue lets
     * this be called from any thread.
     */
    fun updateVPNConnection(connector: VPNConnector?) {
        mConn = connector
        val state = updateOpenConnectUI()
        _vpnState.postValue(state)
    }
    
    /**
     * The connector reference is kept after unbinding, so later calls still see it until
     * updateVPNConnection replaces it.
     */
    fun pauseActivityOperations() {
        mConn?.stopActiveDialog()
        mConn?.unbind()
    }

    private fun getPrivateIp(callback: (String) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            var ip = userDefaults.server.orEmpty()
            if (ip.isEmpty()) {
                ip = parseAllServerArray().firstOrNull()?.ip ?: ""
            }
            val ipAddress = ip.split(":")[0]
            withContext(Dispatchers.Main) {
                callback(ipAddress)
            }
        }
    }

    /**
     * Creates a new OkHttpClient per call and reads the "ip" field of the JSON reply. A
     * non-success status, an empty body, a network error or a missing field all end in
     * callback(null) on the main thread.
     */
    private fun getPublicIp(callback: (String?) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val client = OkHttpClient()
                val request = Request.Builder()
                    .url("https://api64.ipify.org?format=json")
                    .build()

                val response = client.newCall(request).execute()
                val responseBody = response.body?.string()

                if (response.isSuccessful && responseBody != null) {
                    val ip = JSONObject(responseBody).getString("ip")
                    withContext(Dispatchers.Main) {
                        callback(ip)
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        callback(null)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                withContext(Dispatchers.Main) {
                    callback(null)
                }
            }
        }
    }


    /**
     * Called only from updateOpenConnectUI after it has confirmed mConn.service is non-null, which
     * is why mConn can be force-unwrapped here. Every path except the valid-stats one publishes
     * "0.00 kbit" for both directions.
     */
    private fun updateStatsOpenConnect() {
        if (Application.isConnected) {
            if (mConn!!.statsValid) {
                Log.e("if_fail", "not error")
                try {
                    // Converts the byte counts of the latest delta into readable text; a missing
                    // delta falls back to the zero text in the copy below.
                    val upload = mConn?.deltaStats?.txBytes?.let {
                        OpenVpnService.humanReadableByteCount(
                            it, true)
                    }
                    val download = mConn?.deltaStats?.rxBytes?.let {
                        OpenVpnService.humanReadableByteCount(
                            it, true)
                    }

                    _connectionSpeed.value?.let { current ->
                        _connectionSpeed.postValue(
                            current.copy(
                                uploadSpeed = upload ?: "0.00 kbit",
                                downloadSpeed = download ?: "0.00 kbit"
                            )
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                Log.e("if_fail", "error")
                try {
                    _connectionSpeed.value?.let { current ->
                        _connectionSpeed.postValue(
                            current.copy(
                                uploadSpeed = "0.00 kbit",
                                downloadSpeed = "0.00 kbit"
                            )
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }else {
            Log.e("if_fail", "error")
            try {
                _connectionSpeed.value?.let { current ->
                    _connectionSpeed.postValue(
                        current.copy(
                            uploadSpeed = "0.00 kbit",
                            downloadSpeed = "0.00 kbit"
                        )
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The state is read before the null check, but a null service returns "" before it is used.
     * Codes 1, 3, 4, 5 and 6 map to labels, and any other code also gives "". Each labelled branch
     * refreshes the speed figures. The connected and disconnected branches also start an
     * asynchronous IP update that posts to connectionIp after this method has returned.
     */
    private fun updateOpenConnectUI(): String {
        val state = mConn?.service?.connectionState

        if (mConn?.service == null) return ""

        return when (state) {
            1 -> {
                Application.isConnected = false
                updateStatsOpenConnect()
                "Authenticating"
            }
            3 -> {
                Application.isConnected = false
                updateStatsOpenConnect()
                "Authenticated"
            }
            // Only this branch sets isConnected to true, so stats are read from the connector only
            // while the state is 5. The IP shown is the configured server address, not a looked-up
            // one.
            5 -> {
                Application.isConnected = true
                Application.isAdsShown = false
                updateStatsOpenConnect()
                getPrivateIp { ip ->
                    _connectionIp.postValue(ip)
                }
                "Connected"
            }
            4 -> {
                Application.isConnected = false
                updateStatsOpenConnect()
                "Connecting"
            }
            // Clears every connection flag so the next startVPN starts fresh, then shows the
            // device's public IP or a fallback text when the lookup fails.
            6 -> {
                Application.isConnected = false
                Application.isConnectAttempted = false
                Application.isOpenConnect = false
                Application.isAdsShown = false
                updateStatsOpenConnect()
                getPublicIp { ip ->
                    Log.d("ippp",ip.toString())
                    if(ip != null) {
                        _connectionIp.postValue(ip)
                    }
                    else{
                        _connectionIp.postValue("Not detected")
                    }
                }
                "Disconnected"
            }
            else -> ""
        }
    }

    /**
     * The attempt flag is cleared even when no service is bound, in which case only
     * OurUtility.stop() runs.
     */
    fun stopAllVpn(){
        Application.isConnectAttempted = false
        if (mConn?.service != null) {
            mConn?.service?.stopVPN()
        }
        OurUtility.stop()
    }

    /**
     * Falls back to the first parsed server when nothing is stored. It returns null when the list
     * is empty or the stored IP matches no parsed entry, which makes startAnyConnect fail.
     */
    fun getSelectedServerInfo(): Server? {
        val serverList = parseAllServerArray()
        var selectedServerIP = userDefaults.server.orEmpty()
        if (selectedServerIP.isEmpty()) {
            selectedServerIP = serverList.firstOrNull()?.ip ?: ""
        }
        return serverList.find {
            it.ip == selectedServerIP
        }
    }

    fun setAutoConnect(autoConnect: Boolean) {
        userDefaults.isAutoConnect = autoConnect
        userDefaults.save()
    }

    fun isAutoConnect(): Boolean {
        return userDefaults.isAutoConnect
    }

    /**
     * Rebuilds the list from the stored JSON on every call. If parsing fails partway, the servers
     * collected before the failure are still returned, and an unparsable string gives an empty
     * list.
     */
    private fun parseAllServerArray(): ArrayList<Server> {
        val allServerString = userDefaults.serverList
        Log.d("all_server_string", allServerString)
        val serverUrlList = ArrayList<Server>()
        try {
            val jsonArray = JSONArray(allServerString)
            val size = jsonArray.length()
            for (i in 0 until size) {
                val serverJson = jsonArray.getJSONObject(i)
                val ip = serverJson.optString("ip")
                val bundleName = serverJson.optString("bundleName")
                val ipName = serverJson.optString("ipName")
                val note = serverJson.optString("note")
                val typeText = serverJson.optString("typeTxt")
                val priority = serverJson.optString("priority")
                val config = serverJson.optString("config")
                val countryName = serverJson.optString("countryName")
                val countryCode = serverJson.optString("countryCode")
                val type = serverJson.optInt("type")
                val network = serverJson.optInt("network")
                val connectType = serverJson.optInt("connection_type")
                val sslIp = serverJson.optString("ssl_ip")
                val platform = serverJson.optString("platform")
                // The server is built before the filter below, so entries that are skipped are
                // still constructed.
                val server = Server(
                    bundleName, ipName, ip, note, typeText, priority,
                    config, type, network, false, connectType, sslIp, countryCode, countryName
                )
                // Keeps an entry only if its type is 2 and its platform is "all" or "android",
                // ignoring case. For example, type 2 with "Android" is kept, type 2 with "ios" is
                // dropped, and type 1 is always dropped.
                if (!((platform.equals("all", ignoreCase = true)
                            || platform.equals("android", ignoreCase = true)) && type == 2)
                ) {
                    continue
                }
                serverUrlList.add(server)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return serverUrlList
    }

    /**
     * These checks compare the stored strings exactly, so a missing or differently formatted value
     * counts as false.
     */
    fun isFreeUser(): Boolean {
        return userDefaults.userType == "3"
    }

    fun isResellerPinExpired(): Boolean {
        return userDefaults.userStatus == "3" && userDefaults.userType == "1"
    }

    fun isPaidPinExpired(): Boolean {
        return userDefaults.userStatus == "3" && userDefaults.userType == "2"
    }

    /**
     * Returns an empty list when nothing is stored, when the JSON has no "slider_images" array or
     * on a parse error. Array items that are not objects are skipped, and missing fields become
     * empty strings.
     */
    fun getBannerData(): ArrayList<SlideBanner> {
        val slideBanners = ArrayList<SlideBanner>()
        try {
            if (userDefaults.bannerData.length > 0) {
                val bannerString = userDefaults.bannerData
                val jsonObject = JSONObject(bannerString)
                val jsonArray: JSONArray? = jsonObject.optJSONArray("slider_images")

                if (jsonArray != null) {
                    val size = jsonArray.length()
                    for (i in 0 until size) {
                        val bannerJson = jsonArray.optJSONObject(i)
                        if (bannerJson != null) {
                            val img = bannerJson.optString("img")
                            val url = bannerJson.optString("onclick_url")
                            slideBanners.add(SlideBanner(img, url))
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return slideBanners
    }

    /**
     * The result is reset to null first so collectors can tell a new outcome from the previous
     * one. Because observeOn comes before map, the JSON is parsed on the main thread. A reply
     * without "response_code" or "message" throws inside map and ends up as PaymentResult("0",
     * error text).
     */
    fun payment() {
        val paymentURL = userDefaults.paymentURL.orEmpty()
        val userName = userDefaults.userName
        val transactionId = userDefaults.transactionId
        val price = userDefaults.price
        val purchasePlatform = userDefaults.transactionType

        _paymentResult.value = null
        
        ApiUtils.getAPIService()
            .payment(paymentURL, userName, transactionId, price, purchasePlatform, "")
            .firstOrError()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { result ->
                if (result.isNotEmpty()) {
                    val jsonObject = JSONObject(result)
                    val responseCode = jsonObject.getString("response_code")
                    val message = jsonObject.getString("message")
                    PaymentResult(responseCode, message)
                } else {
                    PaymentResult("0", "Payment Failed")
                }
            }
            .subscribe(
                { result ->
                    _paymentResult.value = result
                },
                { error ->
                    _paymentResult.value = PaymentResult("0", error.message ?: "Error occurred")
                }
            ).also { disposables.add(it) }
    }

    /**
     * Sends the stored credentials with device and app details, then publishes a LoginResult.
     * Local state changes only in two cases: response code "1" with a non-empty server bundle, or
     * a failure message containing "cannot use".
     */
    fun login() {
        val username = userDefaults.userName
        val password = userDefaults.password
        _loginResult.value = null

        // Generate and store a device id if none has been saved yet
        var udid = userDefaults.udid
        // The id is created once and persisted, so later logins send the same value.
        if (udid.isNullOrEmpty()) {
            udid = Application.getInstance().uniqueDeviceId()
            userDefaults.udid = udid
            userDefaults.save()
        }

        ApiUtils.getAPIService()
            .login(
                userDefaults.configURL, username, password, udid, "624", "4",
                Application.getInstance().getDeviceCountryCode(application.applicationContext),
                Application.getInstance().getVersion().orEmpty(), Build.MANUFACTURER, Build.MODEL,
                "Android", Build.VERSION.RELEASE, Build.CPU_ABI,
                Application.getInstance().getRootedState(), "1", "1", Application.getInstance().customAppID,
                userDefaults.oneSignalID, "1"
            )
            .firstOrError()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { result ->
                if (result.isNotEmpty()) {
                    val jsonObject = JSONObject(result)
                    val responseCode = jsonObject.getString("response_code")
                    val message = jsonObject.getString("message")
                    val isRequiredEmailVerified = jsonObject.optBoolean("is_required_email_verified", false)
                    
                    // A successful code alone is not enough: with an empty "ip_bundle" nothing is
                    // saved, yet the result still reports code "1". Missing required fields throw
                    // and are reported as a failed LoginResult.
                    if (responseCode == "1") {
                        val expireInDays = jsonObject.getString("expire_in_days")
                        val serverList = jsonObject.getJSONArray("ip_bundle")
                        val pinExpiry = jsonObject.getString("validity_date")
                        val userType = jsonObject.getString("user_type")
                        val userStatus = jsonObject.getString("user_status")
                        var bannerData = ""
                        if (jsonObject.has("banner_data")) {
                            val temp = jsonObject.optJSONObject("banner_data")
                            // Banner data is kept only when present as a JSON object; otherwise an
                            // empty string is stored, which getBannerData treats as no banners.
                            if (temp != null && temp.toString().isNotEmpty()) {
                                bannerData = temp.toString()
                            }
                        }
                        if (serverList.length() > 0) {
                            userDefaults.userName = username
                            userDefaults.password = password
                            userDefaults.validity = pinExpiry
                            userDefaults.remainingDays = expireInDays
                            userDefaults.isLoggedIn = true
                            userDefaults.setShouldAutoLogout(false)
                            // This stored string is the input parseAllServerArray reads, so server
                            // selection reflects the latest successful login.
                            userDefaults.serverList = serverList.toString()
                            userDefaults.userType = userType
                            userDefaults.userStatus = userStatus
                            userDefaults.bannerData = bannerData
                            userDefaults.save()
                            
                            if (userDefaults.oneSignalID.isNotEmpty()) {
                            }
                        }
                    } else if (message.isNotEmpty() && message.contains("cannot use")) {
                        userDefaults.duServerList = ""
                        userDefaults.etisalatServerList = ""
                        userDefaults.isLoggedIn = false
                        userDefaults.save()
                    }
                    
                    LoginResult(responseCode, message, isRequiredEmailVerified)
                } else {
                    LoginResult("0", "Login Failed", false)
                }
            }
            .subscribe(
                { result ->
                    _loginResult.value = result
                },
                { error ->
                    _loginResult.value = LoginResult("0", error.message ?: "Login failed", false)
                }
            ).also { disposables.add(it) }
    }

    fun isPurchasePending(): Boolean {
        return userDefaults.isPurchasePending
    }

    /**
     * clear() cancels the pending payment and login subscriptions but leaves the container usable
     * for later calls, unlike dispose().
     */
    fun clearDisposable() {
        disposables.clear()
    }

    /**
     * Only the exact string "set" records a pending purchase. Any other value clears the
     * transaction fields that payment() later sends.
     */
    fun updatePurchasePending(updateType: String, transactionID: String, price: String) {
        if (updateType == "set") {
            userDefaults.isPurchasePending = true
            userDefaults.transactionId = transactionID
            userDefaults.price = price
            userDefaults.transactionType = "3"
            userDefaults.save()
        } else {
            userDefaults.isPurchasePending = false
            userDefaults.transactionId = ""
            userDefaults.price = ""
            userDefaults.transactionType = ""
            userDefaults.save()
        }
    }

    fun isShowSliderBanner(): Boolean {
        return userDefaults.isShowBanner
    }

}
