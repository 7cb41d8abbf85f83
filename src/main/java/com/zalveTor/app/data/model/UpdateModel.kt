/*
 * Update details read from the update address; both fields default to empty strings.
 */
package com.zalveTor.app.data.model

data class UpdateModel(val version: String = "", val link: String = "")
