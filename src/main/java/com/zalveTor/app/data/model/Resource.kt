/*
 * Pairs optional data with a status and a message for the UI; the three factories set the status,
 * only error carries a message, and every state may still carry data.
 */
package com.zalveTor.app.data.model

enum class Status { SUCCESS, ERROR, LOADING }

class Resource<out T>(@JvmField val status: Status, @JvmField val data: T?, @JvmField val message: String?) {
    companion object {
        @JvmStatic
        fun <T> success(data: T?): Resource<T> = Resource(Status.SUCCESS, data, null)

        @JvmStatic
        fun <T> error(msg: String?, data: T?): Resource<T> = Resource(Status.ERROR, data, msg)

        @JvmStatic
        fun <T> loading(data: T?): Resource<T> = Resource(Status.LOADING, data, null)
    }
}
