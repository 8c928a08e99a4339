package com.cyrivia.vpn.requestHandler

import app.utils.UserDefaults
import com.cyrivia.vpn.Application
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object RetrofitClient {

    private val plainHttpClient: OkHttpClient by lazy { OkHttpClient() }

    // The token is read from the stored settings when each request is made, so a token stored
    // after the client was built is still sent.
    private val tokenHttpClient: OkHttpClient by lazy {
        plainHttpClient.newBuilder()
            .addInterceptor { chain ->
                val token = UserDefaults(Application.getInstance()).bearerToken ?: ""
                chain.proceed(
                    chain.request().newBuilder()
                        .header("Authorization", "Bearer $token")
                        .build()
                )
            }
            .build()
    }

    /**
     * Replies are plain Strings (scalars converter) wrapped in RxJava2 types. With tokenBased,
     * every request carries "Authorization: Bearer <stored bearer token>".
     */
    fun getClient(baseUrl: String, tokenBased: Boolean): Retrofit {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(if (tokenBased) tokenHttpClient else plainHttpClient)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(ScalarsConverterFactory.create())
            .build()
    }
}
