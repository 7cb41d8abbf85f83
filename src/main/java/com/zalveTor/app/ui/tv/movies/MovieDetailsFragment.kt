/*
 * Shows one stored movie and plays it, and supplies the movie adapter used by the search and
 * favourites screens. That adapter navigates with MoviesFragmentDirections, which packs the
 * movie's streamId and rating into the arguments this fragment reads back under the same keys.
 * Play builds the stream URL from the stored login values and picks the player from playerType.
 */
package com.zalveTor.app.ui.tv.movies

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import com.bumptech.glide.Glide
import com.zalveTor.app.R
import com.zalveTor.app.data.storage.local.PreferencesHelper
import com.zalveTor.app.data.storage.local.db.AppDao
import com.zalveTor.app.ui.exo.PlayerExo
import com.zalveTor.app.ui.vlcPlayer.PlayerActivity
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/** Movie rows that open the chosen movie's details (search and favourites screens). */
internal fun Fragment.moviesOpeningDetails() = MoviesAdapter().apply {
    // Needs a Fragment receiver because requireActivity is used to find the nav host. The rating
    // travels as a Float next to the streamId.
    setOnItemChildClickListener { _, _, position ->
        val movie = getItem(position)
        Navigation.findNavController(requireActivity(), R.id.nav_host_fragment).navigate(
            MoviesFragmentDirections.actionMoviesFragmentToMovieDetailsFragment(movie.streamId, movie.rating.toFloat())
        )
    }
}

/** The stored movie (argument movieStreamID) with its poster and rating, and Play. */
@AndroidEntryPoint(Fragment::class)
class MovieDetailsFragment : Hilt_MovieDetailsFragment() {

    @Inject
    lateinit var dao: AppDao
    @Inject
    lateinit var helper: PreferencesHelper

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.movie_details_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The streamId must be found by getMovie, because !! throws when no such movie is stored.
        val movie = dao.getMovie(requireArguments().getInt("movieStreamID"))!!
        view.findViewById<TextView>(R.id.movieName).text = movie.name
        // The rating is shown from the navigation argument, not from the stored movie, and this
        // key must match the one MoviesFragmentDirections writes.
        view.findViewById<TextView>(R.id.movieRating).text = requireArguments().getFloat("movieRatting").toString()
        Glide.with(this).load(movie.streamIcon).placeholder(R.drawable.default_icon)
            .into(view.findViewById<ImageView>(R.id.movieImage))
        view.findViewById<View>(R.id.playBtn).setOnClickListener {
            // Built from the stored server URL and credentials. For example, streamId 42 with
            // containerExtension mkv gives a URL ending in /movie/user/password/42.mkv.
            val url = "${helper.url}/movie/${helper.userName}/${helper.password}/${movie.streamId}.${movie.containerExtension}"
            // Player type 1 is VLC, any other ExoPlayer, as for catch-up in LiveZalPlayer.
            if (helper.playerType == 1) PlayerActivity.start(requireActivity(), movie.name.orEmpty(), 0, url)
            else PlayerExo.start(requireActivity(), url, movie.name.orEmpty())
        }
    }
}
