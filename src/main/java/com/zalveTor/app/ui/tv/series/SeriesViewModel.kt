package com.zalveTor.app.ui.tv.series

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.zalveTor.app.data.storage.local.db.AppDao
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.scopes.ActivityRetainedScoped
import javax.inject.Inject

@HiltViewModel
class SeriesViewModel @Inject constructor(dao: AppDao, choice: SeriesChoice) : ViewModel() {
    /** The category whose series are listed. */
    val seriesTrigger = MutableLiveData<String>()
    /** The chosen series; shared with the series info screen through [SeriesChoice]. */
    val seriesIdLiveData = choice.seriesId
    val storedSeriesCategoriesLiveData = dao.getSeriesCategories()
    val storedSeriesLiveData = Transformations.switchMap(seriesTrigger) { dao.getSeriesByCategoryId(it) }
}

/** The series chosen on the series or series search screen, kept for the activity's screens. */
@ActivityRetainedScoped
class SeriesChoice @Inject constructor() {
    val seriesId = MutableLiveData<Int>()
}
