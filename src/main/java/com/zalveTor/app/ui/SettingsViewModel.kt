/*
 * setSettings writes LiveData.value directly, so it must be called on the main thread; observers
 * then receive Success(true), the only state it ever sets.
 */
package com.zalveTor.app.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zalveTor.app.utils.UiStates
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * SettingsActivity stores each change on PreferencesHelper (written at once), then calls
 * setSettings(), whose Success lets it restart the app after a language change.
 */
@HiltViewModel
class SettingsViewModel @Inject constructor() : ViewModel() {
    val uiState = MutableLiveData<UiStates>()

    fun setSettings() {
        uiState.value = UiStates.Success(true)
    }
}
