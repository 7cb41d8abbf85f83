package com.zalveTor.app.utils

sealed class UiStates {
    data class Success<T>(val data: T) : UiStates()
    data class Error(val message: String?) : UiStates()
    object NoConnection : UiStates()
}
