/*
 * Bridges the login screen and LoginRepository. Each request first resets its LiveData to null,
 * then subscribes to the repository's Single. It posts either the returned result or a fixed
 * "Could not connect to server" result with code "0". Subscriptions are collected so onCleared can
 * drop them, and the remaining methods pass straight through to the repository.
 */
package com.cyrivia.vpn.activity.login

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.cyrivia.vpn.Application
import com.cyrivia.vpn.activity.login.data.LoginResult
import com.cyrivia.vpn.activity.login.data.ResendVerificationResult
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class LoginViewModel(application: Application) : AndroidViewModel(application) {

    private val loginRepository: LoginRepository = LoginRepository(application)
    private var _loginResult = MutableLiveData<LoginResult>()
    /**
     * The public name and the private backing field refer to the same LiveData object, so a write
     * through either reaches all observers.
     */
    var loginResult: MutableLiveData<LoginResult> = _loginResult
    private var _resendVerificationResult = MutableLiveData<ResendVerificationResult>()
    var resendVerificationResult: MutableLiveData<ResendVerificationResult> =
        _resendVerificationResult
    private val disposables = CompositeDisposable()

    fun login(userName: String, password: String) {
        _loginResult.postValue(null)
        val disposable = loginRepository.login(userName, password)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                _loginResult.postValue(result)
            }, {
                // Every error lands here, including JSON parse failures from the repository, so a
                // malformed reply is shown as a connection failure.
                _loginResult.postValue(LoginResult("0", "Could not connect to server", false))
            })
        disposables.add(disposable)
    }

    fun resendVerificationLink(email: String) {
        _resendVerificationResult.postValue(null)
        val disposable = loginRepository.resendVerificationLink(email)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                _resendVerificationResult.postValue(result)
            }, {
                _resendVerificationResult.postValue(
                    ResendVerificationResult(
                        "0",
                        "Could not connect to server"
                    )
                )
            })

        disposables.add(disposable)
    }

    fun scheduleAutoLogout() {
        loginRepository.scheduleAutoLogout()
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing pending subscriptions stops results from being posted to LiveData once the
        // ViewModel is cleared.
        disposables.clear()
    }

    fun getUserName(): String {
        return loginRepository.getUserName()
    }

    fun getPassword(): String {
        return loginRepository.getPassword()
    }

    fun getAppVersion(): String {
        return loginRepository.getAppVersion()
    }

    fun saveOtpScreenFrom(otpFromScreen: String) {
        loginRepository.saveOtpScreenFrom(otpFromScreen)
    }

}
