/*
 * Sends the sign-up request through the shared API service on the IO scheduler and turns the raw
 * string reply into a SignUpResult.
 */
package com.cyrivia.vpn.activity.signup

import com.cyrivia.vpn.activity.signup.data.SignUpResult
import com.cyrivia.vpn.requestHandler.ApiUtils
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class SignUpRepository {

    fun signUp(url:String,userName: String, password: String): Single<SignUpResult> {
        return ApiUtils.getAPIService()
            .signUp(url,userName, password, "1")
            .firstOrError()
            .subscribeOn(Schedulers.io())
            .map {
                // An empty body becomes code "0" with a failure message. A non-empty body must be
                // JSON with response_code and message keys, or getString throws and the Single
                // errors.
                if (it.length > 0) {
                    val jsonObject = JSONObject(it)
                    val responseCode = jsonObject.getString("response_code")
                    val message = jsonObject.getString("message")
                    SignUpResult(responseCode, message)
                } else {
                    SignUpResult("0", "Sign-up failed")
                }
            }
    }
}
