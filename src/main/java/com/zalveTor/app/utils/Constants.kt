package com.zalveTor.app.utils

object Constants {
    val userAgent = "zalveTorPlayer"

    enum class Language(val value: String) {
        ENGLISH("en"),
        ARABIC("ar"),
        PORTUGUESE("pt")
    }
}
