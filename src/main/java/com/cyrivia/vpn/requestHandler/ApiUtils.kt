package com.cyrivia.vpn.requestHandler

object ApiUtils {

    // Placeholder base URL; every call passes its full URL via @Url
    fun getAPIService(): APIService {
        return RetrofitClient.getClient("http://localhost/", false).create(APIService::class.java)
    }

    /**
     * Only the second getClient argument differs from getAPIService.
     */
    fun getTokenBasedAPIService(): APIService {
        return RetrofitClient.getClient("http://localhost/", true).create(APIService::class.java)
    }

}
