/*
 * Declares Retrofit form-encoded POST calls for a phone-based sign-in flow. Each call returns an
 * RxJava Single of a wrapped response, so no request is sent until the Single is subscribed.
 */
package com.lorranix.data.api.service

import com.lorranix.data.transform.mapper.AuthCheckinResponse
import com.lorranix.data.transform.mapper.AuthCodeResponse
import com.lorranix.data.transform.mapper.AuthInResponse
import com.lorranix.data.transform.mapper.WrapperResponse
import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface AuthB2CService {

    /**
     * The phone is a Long, so it is sent as plain digits; a leading plus or zero cannot be
     * carried.
     */
    @FormUrlEncoded
    @POST("auth/checkin")
    fun checkin(@Field("phone") phone: Long): Single<WrapperResponse<AuthCheckinResponse>>


    @FormUrlEncoded
    @POST("auth/code")
    fun activate(@Field("code") code: Int,
                 @Field("tempid") tempId: String): Single<WrapperResponse<AuthCodeResponse>>


    @FormUrlEncoded
    @POST("auth/in")
    fun signIn(@Field("phone") phone: Long): Single<WrapperResponse<AuthInResponse>>

}
