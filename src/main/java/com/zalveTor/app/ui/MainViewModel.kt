/*
 * The six calls run one after another in viewModelScope, each starting only when the previous one
 * returns, and the scope is cancelled when the view model is cleared. Categories are fetched
 * before the items of each kind, and none of the returned results is read.
 */
package com.zalveTor.app.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalveTor.app.repository.LiveRepo
import com.zalveTor.app.repository.MoviesRepo
import com.zalveTor.app.repository.SeriesRepo
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

/** Refreshes the stored live, movie and series data from the provider when created. */
@HiltViewModel
class MainViewModel @Inject constructor(
    private val liveRepo: LiveRepo,
    private val moviesRepo: MoviesRepo,
    private val seriesRepo: SeriesRepo
) : ViewModel() {

    init {
        viewModelScope.launch {
            liveRepo.getLiveCategories()
            liveRepo.getChannels(ArrayList())
            moviesRepo.getMoviesCategories()
            moviesRepo.getMovies()
            seriesRepo.getSeriesCategories()
            seriesRepo.getSeries()
        }
    }
}
