/*
 * Declares the form-encoded POST endpoints and the one GET endpoint the app calls. Each takes its
 * full target address through @Url instead of a fixed path, and each returns the raw response body
 * as a String wrapped in an RxJava Observable. Callers get an implementation from ApiUtils, which
 * builds it on RetrofitClient with a base URL that @Url overrides. Parsing the String result is
 * left to the caller.
 */
package com.cyrivia.vpn.requestHandler

import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

interface APIService {
    @FormUrlEncoded
    @POST
    fun reset(@Url url: String, @Field("username") username: String, @Field("pass") pass: String): Observable<String>

    @FormUrlEncoded
    @POST
    fun resetPassword(@Url url: String, @Field("username") username: String): Observable<String>

    @FormUrlEncoded
    @POST
    fun resendVerificationMail(@Url url: String, @Field("username") username: String): Observable<String>

    @FormUrlEncoded
    @POST
    fun setPush(@Url url: String, @Field("username") username: String, @Field("player_id") playerId: String, @Field("device_type") deviceType: String, @Field("app_id") appId: String): Observable<String>

    /**
     * Every value, including flags such as isRooted and inAppPurchase, is sent as a String, so the
     * caller must convert it first. Because the Kotlin types are non-null, an absent value still
     * has to be passed as some string.
     */
    @FormUrlEncoded
    @POST
    fun login(@Url url: String, @Field("username") username: String,
              @Field("pass") pass: String, @Field("udid") udid: String,
              @Field("rId") rID: String, @Field("rLevel") rLevel: String,
              @Field("countryCode") countryCode: String, @Field("vpnAppVersion") vpnAppVersion: String,
              @Field("brand") brand: String, @Field("model") model: String,
              @Field("osName") osName: String, @Field("osVersion") osVersion: String,
              @Field("osPlatform") osPlatform: String, @Field("isRooted") isRooted: String,
              @Field("bundle2") bundle2: String, @Field("device_type") deviceType: String,
              @Field("app_id") appId: String,
              @Field("player_id") playerId: String,
              @Field("inAppPurchase") isInApp: String): Observable<String>

    @FormUrlEncoded
    @POST
    fun getForgotPasswordToken(
        @Url url: String,
        @Field("username") username: String,
        @Field("type") type: String): Observable<String>

    /**
     * Both password and password_confirmation are sent as given. This method does not check that
     * they match.
     */
    @FormUrlEncoded
    @POST
    fun resetPasswordWithPhone(@Url url: String,
                               @Field("username") username: String,
                               @Field("token") token: String,
                               @Field("type") type: String,
                               @Field("password") password: String,
                               @Field("password_confirmation") confirmPassword: String): Observable<String>

    @FormUrlEncoded
    @POST
    fun signUp(@Url url: String,
               @Field("username") username: String,
               @Field("password") password: String,
               @Field("verification_type") verificationType: String): Observable<String>

    @FormUrlEncoded
    @POST
    fun signUpWithMobileNo(@Url url: String,
                           @Field("username") username: String,
                           @Field("password") password: String
                           ): Observable<String>

    /**
     * The server sees the field name custom_token from the annotation, not the parameter name
     * staticToken.
     */
    @FormUrlEncoded
    @POST
    fun getBearerToken(@Url url: String,
                       @Field("custom_token") staticToken: String): Observable<String>

    @FormUrlEncoded
    @POST
    fun payment(@Url url: String,
                @Field("username") username: String,
                @Field("tran_id") transactionId: String,
                @Field("price") price: String,
                @Field("type") type: String,
                @Field("contact_email") contactEmail: String): Observable<String>

    @GET
    fun getCUrl(@Url url: String): Observable<String>


}
