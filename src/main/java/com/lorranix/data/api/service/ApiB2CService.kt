/*
 * Retrofit declarations of the account endpoints; each returns a Single of the WrapperResponse
 * envelope, which callers unwrap, as DeviceRepositoryImpl does through authenticateSingle and
 * authenticateCompletable. POST calls with arguments send them as form fields; GET calls take
 * none.
 */
package com.lorranix.data.api.service

import com.lorranix.data.transform.mapper.ChangeTariffResponse
import com.lorranix.data.transform.mapper.DeviceActivationCodeResponse
import com.lorranix.data.transform.mapper.ListTariffInfoResponse
import com.lorranix.data.transform.mapper.ListTariffPriceResponse
import com.lorranix.data.transform.mapper.SubscriptionPaymentResponse
import com.lorranix.data.transform.mapper.TariffInfoUserResponse
import com.lorranix.data.transform.mapper.UserInfoResponse
import com.lorranix.data.transform.mapper.WrapperResponse
import com.lorranix.omegatvb2c.data.api.response.ChannelsTariffResponse
import com.lorranix.omegatvb2c.data.api.response.ListSubscriptionResponse
import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * The B2C account API (EndpointConfig.b2cUrl). AuthTokenInterceptor adds the session's token to
 * every call. Calls whose answer is only read for success or failure take any "success" data.
 */
interface ApiB2CService {

    @GET("user/info")
    fun getUserInfo(): Single<WrapperResponse<UserInfoResponse>>

    /**
     * Starts a subscription payment for the tariff through LiqPay; the Platon call below takes the
     * same field and gives the same answer type.
     */
    @FormUrlEncoded
    @POST("subscription/liqpay")
    fun subscribeOnTariffViaLiqpay(@Field("tariff_id") tariffId: Int): Single<WrapperResponse<SubscriptionPaymentResponse>>

    @FormUrlEncoded
    @POST("subscription/platon")
    fun subscribeOnTariffViaPlaton(@Field("tariff_id") tariffId: Int): Single<WrapperResponse<SubscriptionPaymentResponse>>

    @GET("subscription/list")
    fun getListSubscription(): Single<WrapperResponse<ListSubscriptionResponse>>

    @POST("subscription/remove_all")
    fun removeAllSubscription(): Single<WrapperResponse<Any>>

    @GET("tariff/user")
    fun getTariffInfoByUser(): Single<WrapperResponse<TariffInfoUserResponse>>

    @GET("tariff/list")
    fun getListTariffs(): Single<WrapperResponse<ListTariffInfoResponse>>

    /**
     * Prices per period, read into PriceResponse entries that carry a duration and a discount.
     */
    @GET("tariff/price")
    fun getTariffPrice(): Single<WrapperResponse<ListTariffPriceResponse>>

    /**
     * Moves the account to the given tariff; the answer carries only tariffDiff.
     */
    @FormUrlEncoded
    @POST("tariff/change")
    fun changeTariff(@Field("tariff_id") tariffId: Int): Single<WrapperResponse<ChangeTariffResponse>>

    /**
     * Moves back to the base tariff; no tariff id is sent.
     */
    @POST("tariff/base")
    fun changeOnBaseTariff(): Single<WrapperResponse<Any>>

    @GET("tariff/channels")
    fun getFullListChannelsByTariff(): Single<WrapperResponse<ChannelsTariffResponse>>

    /**
     * Its code string is all that DeviceRepositoryImpl keeps, as a DeviceActivationCode.
     */
    @GET("device/code")
    fun getDeviceActivationCode(): Single<WrapperResponse<DeviceActivationCodeResponse>>

    /**
     * device_id is a Device.id as received in the user info device lists; DeviceRepositoryImpl
     * sends it together with the new comment.
     */
    @FormUrlEncoded
    @POST("device/comment")
    fun updateDeviceComment(@Field("device_id") deviceId: Int, @Field("comment") comment: String): Single<WrapperResponse<Any>>

    @FormUrlEncoded
    @POST("device/delete")
    fun deleteDevice(@Field("device_id") deviceId: Int): Single<WrapperResponse<Any>>

    /**
     * Takes the same device_id field as deleteDevice, on a route of its own.
     */
    @FormUrlEncoded
    @POST("device/unlink")
    fun unlinkDevice(@Field("device_id") deviceId: Int): Single<WrapperResponse<Any>>
}
