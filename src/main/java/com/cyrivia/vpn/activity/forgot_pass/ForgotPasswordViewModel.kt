/*
 * Runs the reset request against the stored reset URL and publishes the outcome as live data for
 * the screen to observe. Each call clears the last result, then posts either the repository's
 * result or a connection-failure result. Subscriptions are kept until the view model is cleared.
 */
package com.cyrivia.vpn.activity.forgot_pass

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.utils.UserDefaults
import com.cyrivia.vpn.Application
import com.cyrivia.vpn.activity.forgot_pass.data.ForgotPasswordResult
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class ForgotPasswordViewModel(application: Application) : AndroidViewModel(application) {

    val repository = ForgotPasswordRepository()
    val userDefaults = UserDefaults(application.applicationContext)

    private val _forgotPasswordResult = MutableLiveData<ForgotPasswordResult>()
    var forgotPasswordResult: MutableLiveData<ForgotPasswordResult> = _forgotPasswordResult
    private val disposables: CompositeDisposable = CompositeDisposable()

    fun forgotPassword(userName: String) {
        val forgotPasswordURL =
            userDefaults.forgotPasswordURL.orEmpty()
        // Posting null first lets observers drop the previous outcome before the new one arrives.
        _forgotPasswordResult.postValue(null)
        val disposable = repository.forgotPassword(forgotPasswordURL, userName)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                _forgotPasswordResult.postValue(it)
            }, {
                // Any error, including a response that can't be parsed, is reported as a
                // connection failure with code "0".
                _forgotPasswordResult.postValue(ForgotPasswordResult("0", "Could not connect to server"))
            })

        disposables.add(disposable)
    }

    override fun onCleared() {
        super.onCleared()

        disposables.clear()
    }

}
