/*
 * Sends a password-reset request for a user name to a URL the caller supplies. It takes only the
 * first response, on the io scheduler, and turns the raw text into a result.
 */
package com.cyrivia.vpn.activity.forgot_pass

import com.cyrivia.vpn.activity.forgot_pass.data.ForgotPasswordResult
import com.cyrivia.vpn.requestHandler.ApiUtils
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class ForgotPasswordRepository {

    fun forgotPassword(url: String, userName: String): Single<ForgotPasswordResult> {
        return ApiUtils.getAPIService().resetPassword(url, userName)
            .firstOrError()
            .subscribeOn(Schedulers.io())
            .map {
                // An empty body becomes a failure result with code "0". A non-empty body that is
                // not JSON, or that lacks either key, throws and errors the Single.
                if (it.isNotEmpty()) {
                    val jsonObject = JSONObject(it)
                    val responseCode = jsonObject.getString("response_code")
                    val message = jsonObject.getString("message")

                    return@map ForgotPasswordResult(responseCode, message)
                } else
                    ForgotPasswordResult("0", "Forgot password failed")
            }
    }

}
