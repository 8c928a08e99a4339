/*
 * Adapts ConnectionRepository for the home screen: the repository's VPN state, speed and IP
 * LiveData are copied into this class's own LiveData, with the state strings turned into VpnState
 * objects, and banner data is loaded once when the view model is built. Most other calls go
 * straight to the repository; startVpn also publishes the repository's answer on
 * navigateToGrantPermission. Observers registered in init stay until onCleared removes them, so
 * they live exactly as long as this view model.
 */
package com.cyrivia.vpn.activity.home

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.openconnect.core.VPNConnector
import com.cyrivia.vpn.Application
import com.cyrivia.vpn.activity.home.data.ConnectionSpeed
import com.cyrivia.vpn.activity.home.data.SlideBanner
import com.cyrivia.vpn.activity.login.data.LoginResult
import com.cyrivia.vpn.activity.payment.data.PaymentResult
import com.cyrivia.vpn.activity.server_list.data.Server
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class ConnectionScreenViewModel(

    application: Application,
    private val repository: ConnectionRepository

) : AndroidViewModel(application) {

    private val _vpnState = MutableLiveData<VpnState>()
    private val _connectionSpeed = MutableLiveData<ConnectionSpeed>()
    private val _connectionIp = MutableLiveData<String>()
    private val _navigateToGrantPermission = MutableLiveData<Boolean>()
    private val _banners = MutableStateFlow<List<SlideBanner>>(emptyList())
    val banners: StateFlow<List<SlideBanner>> = _banners

    /**
     * Both flows are the repository's own objects, read once at construction, so collectors here
     * see the same emissions as any other holder of that repository.
     */
    val paymentResult: StateFlow<PaymentResult?> = repository.paymentResult

    val loginResult: StateFlow<LoginResult?> = repository.loginResult

    val vpnState: LiveData<VpnState> get() = _vpnState
    val connectionSpeed: LiveData<ConnectionSpeed> get() = _connectionSpeed
    val connectionIp: LiveData<String> get() = _connectionIp

    val navigateToGrantPermission: LiveData<Boolean>
        get() = _navigateToGrantPermission

    // The repository outlives this view model, so onCleared removes these again.
    private lateinit var vpnStateObserver: Observer<String>
    private lateinit var connectionSpeedObserver: Observer<ConnectionSpeed>
    private lateinit var connectionIpObserver: Observer<String>

    init {
        // postValue is asynchronous and keeps only the last pending value: if the repository
        // already has a state, observeForever below delivers it at once, and that post replaces
        // this Disconnected before either one reaches observers.
        _vpnState.postValue(VpnState.Disconnected)

        // observeForever is not tied to any lifecycle, so onCleared removes these observers. Any
        // string not listed below, including a new state name, becomes Error.
        vpnStateObserver = Observer { state ->
            when (state) {
                "Authenticated" -> _vpnState.postValue(VpnState.Authenticated)
                "Disconnected" -> _vpnState.postValue(VpnState.Disconnected)
                "Authenticating" -> _vpnState.postValue(VpnState.Authenticating)
                "Connecting" -> _vpnState.postValue(VpnState.Connecting)
                "Connected" -> _vpnState.postValue(VpnState.Connected)
                else -> _vpnState.postValue(VpnState.Error)
            }
        }
        // observeForever has to be called on the main thread, and it fires immediately if the
        // repository already holds a value.
        repository.vpnState.observeForever(vpnStateObserver)

        // Speed and IP pass through unchanged but via postValue, so consumers get them on a later
        // main-thread pass, and quick successive values can collapse into the last one.
        connectionSpeedObserver = Observer { speed ->
            _connectionSpeed.postValue(speed)
        }
        repository.connectionSpeed.observeForever(connectionSpeedObserver)

        connectionIpObserver = Observer { ip ->
            _connectionIp.postValue(ip)
        }
        repository.connectionIp.observeForever(connectionIpObserver)

        // Read only here, because nothing else in this class writes _banners, so the list stays
        // fixed for this view model's lifetime.
        _banners.value = repository.getBannerData()
    }

    /**
     * login and payment return nothing, so within this class their outcome shows only through
     * loginResult and paymentResult.
     */
    fun login() {
        repository.login()
    }

    fun payment() {
        repository.payment()
    }

    fun updatePurchasePending(updateType: String, transactionID: String, price: String) {
        repository.updatePurchasePending(updateType, transactionID, price)
    }

    fun isPurchasePending(): Boolean {
        return repository.isPurchasePending()
    }

    fun isFreeUser(): Boolean {
        return repository.isFreeUser()
    }

    fun isPaidPinExpired(): Boolean {
        return repository.isPaidPinExpired()
    }

    fun isResellerPinExpired(): Boolean {
        return repository.isResellerPinExpired()
    }

    /**
     * Uses setValue, so it must run on the main thread and takes effect at once; a startVpn post
     * still pending at that moment arrives later and overwrites this false.
     */
    fun resetNavigationState() {
        _navigateToGrantPermission.value = false
    }

    override fun onCleared() {
        super.onCleared()
        repository.vpnState.removeObserver(vpnStateObserver)
        repository.connectionSpeed.removeObserver(connectionSpeedObserver)
        repository.connectionIp.removeObserver(connectionIpObserver)
    }

    fun updateConnectionStatus(connector: VPNConnector?) {
        repository.updateVPNConnection(connector)
    }

    fun pauseActivityOperations() {
        repository.pauseActivityOperations()
    }

    /**
     * repository.startVPN runs first, and its Boolean, true or false, is then posted to
     * navigateToGrantPermission observers.
     */
    fun startVpn() {
        val readyToStart = repository.startVPN()
        _navigateToGrantPermission.postValue(readyToStart)
    }

    fun stopAllVpn() {
        repository.stopAllVpn()
    }

    fun getSelectedServerInfo(): Server? {
       return repository.getSelectedServerInfo()
    }

    fun setAutoConnect(autoConnect:Boolean){
        repository.setAutoConnect(autoConnect)
    }



    fun isAutoConnect() :Boolean{
        return repository.isAutoConnect()
    }

    fun isShowSliderBanner() : Boolean {
        return repository.isShowSliderBanner()
    }
}
