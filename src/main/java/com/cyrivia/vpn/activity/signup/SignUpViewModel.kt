/*
 * Runs sign-up for the screen. It reads the sign-up URL from UserDefaults, calls SignUpRepository
 * and publishes each outcome through signUpResult LiveData. Pending calls are tracked so they are
 * disposed when the view model is cleared.
 */
package com.cyrivia.vpn.activity.signup

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.utils.UserDefaults
import com.cyrivia.vpn.Application
import com.cyrivia.vpn.activity.signup.data.SignUpResult
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class SignUpViewModel(application: Application) : AndroidViewModel(application) {
    private val signUpRepository: SignUpRepository = SignUpRepository()
    private var _signUpResult = MutableLiveData<SignUpResult>()
    var signUpResult: MutableLiveData<SignUpResult> = _signUpResult
    val userDefaults = UserDefaults(application.applicationContext)
    private val disposables = CompositeDisposable()

    fun signUp(userName: String, password: String) {
        val signUpURL = userDefaults.signUpURL.orEmpty()
        // Observers see null first and must treat it as no result yet; postValue can be called
        // from any thread.
        _signUpResult.postValue(null) // Reset the result before signup attempt
        val disposable = signUpRepository.signUp(signUpURL, userName, password)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result -> _signUpResult.postValue(result) },
                {
                    // Any error, from the network or from JSON parsing, becomes code "0" with a
                    // connection message, so the UI handles one failure shape.
                    _signUpResult.postValue(SignUpResult("0", "Could not connect to server"))
                })

        disposables.add(disposable)
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }
}
