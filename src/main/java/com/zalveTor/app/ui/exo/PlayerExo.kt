/*
 * start() puts the URL and name in the intent; onCreate reads them back, builds one player over a
 * data source using the app's user agent, and plays at once. Nothing saves the position, so a
 * recreated activity starts playback from the beginning.
 */
package com.zalveTor.app.ui.exo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.zalveTor.app.utils.Constants

/** Plays the URL it is started with in ExoPlayer, with the player's own controls. */
class PlayerExo : AppCompatActivity() {
    private var player: SimpleExoPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val playerView = PlayerView(this)
        setContentView(playerView)
        title = intent.getStringExtra(NAME)
        val dataSource = DefaultDataSourceFactory(this, Util.getUserAgent(this, Constants.userAgent))
        player = SimpleExoPlayer.Builder(this).setMediaSourceFactory(DefaultMediaSourceFactory(dataSource)).build().also {
            playerView.player = it
            // The !! throws when the activity is started without a URL extra; start() always
            // supplies one.
            it.setMediaItem(MediaItem.fromUri(intent.getStringExtra(URL)!!))
            it.prepare()
            // prepare() begins loading; playWhenReady makes playback start as soon as enough is
            // buffered.
            it.playWhenReady = true
        }
    }

    override fun onDestroy() {
        // Frees the decoders and connections; the player cannot be used after release.
        player?.release()
        super.onDestroy()
    }

    companion object {
        const val URL = "url"
        const val NAME = "name"

        @JvmStatic
        fun start(context: Context, url: String, name: String?) {
            context.startActivity(Intent(context, PlayerExo::class.java).putExtra(URL, url).putExtra(NAME, name))
        }
    }
}
