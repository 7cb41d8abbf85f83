package com.zalveTor.app.utils

import com.squareup.moshi.JsonEncodingException
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.HttpException

sealed class DataResource<out T> {
    data class Success<out T>(val value: T) : DataResource<T>()

    /** isNetworkError: the provider could not be reached; otherwise errorCode is the HTTP status, if any. */
    data class Failure(val isNetworkError: Boolean, val errorCode: Int?, val errorBody: ResponseBody?) :
        DataResource<Nothing>()
}

/** Runs an API call (and the storing around it) on the IO dispatcher, turning exceptions into Failure. */
suspend fun <T> safeApiCall(call: suspend () -> T): DataResource<T> = withContext(Dispatchers.IO) {
    try {
        DataResource.Success(call())
    } catch (e: Exception) {
        if (e is HttpException) DataResource.Failure(false, e.code(), e.response()?.errorBody())
        else DataResource.Failure(e is IOException && e !is JsonEncodingException, null, null)
    }
}
