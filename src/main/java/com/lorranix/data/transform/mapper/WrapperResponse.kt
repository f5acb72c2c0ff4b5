package com.lorranix.data.transform.mapper

import com.google.gson.annotations.SerializedName

/**
 * Every B2C answer: "success" with the data, or "error" with a code and "error_msg".
 */
class WrapperResponse<T>(
    val success: T?,
    @SerializedName("error") val errorCode: Int?,
    @SerializedName("error_msg") val errorMessage: String?
)
