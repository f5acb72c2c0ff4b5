package com.lorranix.omegatv.auth.data.api.service

import com.lorranix.omegatv.auth.response.AuthResponse
import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The operator's sign-in server (EndpointConfig.baseUrl).
 */
interface AuthService {

    /**
     * Signs the device in. A null field is left out of the form. The answer holds "success" with
     * the device's uniq and token, or "error" and "error_msg".
     */
    @FormUrlEncoded
    @POST("auth")
    fun auth(
        @Field("device_id") deviceId: String,
        @Field("hash_mode") hashMode: String,
        @Field("client_id") clientId: Int,
        @Field("device_type") deviceType: String,
        @Field("model") model: String,
        @Field("hw_id") hwId: String,
        @Field("version") versionCode: Int,
        @Field("mac") mac: String?,
        @Field("stb_uniq") stbUniq: String?
    ): Single<AuthResponse>
}
