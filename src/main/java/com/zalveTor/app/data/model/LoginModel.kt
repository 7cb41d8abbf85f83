/*
 * Decodes the provider's account reply; Moshi maps user_info and exp_date onto the properties, and
 * every property has a default.
 */
package com.zalveTor.app.data.model

import com.squareup.moshi.Json

/** The provider's answer to the user check; auth is 0 for a wrong user or password. */
data class LoginModel(@field:Json(name = "user_info") val userInfo: UserInfo? = null)

data class UserInfo(
    val username: String? = null,
    val password: String? = null,
    val auth: Int = 0,
    val status: String? = null,
    @field:Json(name = "exp_date") val expDate: String? = null
)
