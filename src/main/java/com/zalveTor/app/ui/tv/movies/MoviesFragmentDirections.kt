/*
 * Builds the NavDirections for the movies-to-details action. It carries the stream id and rating
 * under the keys that MovieDetailsFragment reads.
 */
package com.zalveTor.app.ui.tv.movies

import android.os.Bundle
import androidx.navigation.NavDirections
import com.zalveTor.app.R

/** Written by hand in the form the navigation safe-args plugin generates from nav_graph.xml. */
class MoviesFragmentDirections private constructor() {
    /**
     * A data class, so two directions with the same arguments compare equal.
     */
    private data class ActionMoviesFragmentToMovieDetailsFragment(
        val movieStreamID: Int,
        val movieRatting: Float
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_moviesFragment_to_movieDetailsFragment

        /**
         * Keys must match the getInt and getFloat calls in MovieDetailsFragment, because a missing
         * key is read back as 0.
         */
        override fun getArguments(): Bundle = Bundle().apply {
            putInt("movieStreamID", movieStreamID)
            putFloat("movieRatting", movieRatting)
        }
    }

    companion object {
        fun actionMoviesFragmentToMovieDetailsFragment(movieStreamID: Int, movieRatting: Float): NavDirections =
            ActionMoviesFragmentToMovieDetailsFragment(movieStreamID, movieRatting)
    }
}
