package com.lorranix.data.transform

import com.lorranix.data.transform.mapper.WrapperResponse
import com.lorranix.data.transform.mapper.error.ApiException
import io.reactivex.Single

/**
 * Unwraps the data of a B2C answer. An answer with an error code, or without data, fails with
 * ApiException.
 */
fun <T> Single<WrapperResponse<T>>.convertToSuccess(): Single<T> = flatMap { response ->
    val data = response.success
    if (response.errorCode == null && data != null) Single.just(data)
    else Single.error(ApiException(response.errorCode ?: 0, response.errorMessage))
}
