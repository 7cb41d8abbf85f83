package com.zalveTor.app.utils

data class UpdateLauncherState(val onSuccess: Boolean)
