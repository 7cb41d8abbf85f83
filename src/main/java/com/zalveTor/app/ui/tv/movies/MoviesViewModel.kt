/*
 * Exposes the stored movie categories and the movies of the category set in moviesTrigger.
 * switchMap runs a new DAO query for each new id. It also saves a movie's favourite flag.
 */
package com.zalveTor.app.ui.tv.movies

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.zalveTor.app.data.storage.local.db.AppDao
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class MoviesViewModel @Inject constructor(private val dao: AppDao) : ViewModel() {
    /** The category whose movies are listed. */
    val moviesTrigger = MutableLiveData<String>()
    val storedMoviesCategoriesLiveData = dao.getMoviesCategories()
    val storedMoviesLiveData = Transformations.switchMap(moviesTrigger) { dao.getMoviesByCategoryId(it) }

    /**
     * Only the stored flag changes; unlike the channel helpers, no model object is updated here.
     */
    fun saveFavMovie(favorite: Int, streamId: Int) {
        dao.updateMovieFavorite(streamId, favorite)
    }
}
