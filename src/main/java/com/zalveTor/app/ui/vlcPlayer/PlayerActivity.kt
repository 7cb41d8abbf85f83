package com.zalveTor.app.ui.vlcPlayer

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import org.videolan.libvlc.LibVLC
import org.videolan.libvlc.Media
import org.videolan.libvlc.MediaPlayer
import org.videolan.libvlc.util.VLCVideoLayout

/** Plays the URL it is started with in libVLC, from position (ms). */
class PlayerActivity : AppCompatActivity() {
    private lateinit var libVLC: LibVLC
    private lateinit var mediaPlayer: MediaPlayer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val videoLayout = VLCVideoLayout(this)
        setContentView(videoLayout)
        title = intent.getStringExtra(NAME)
        libVLC = LibVLC(this)
        mediaPlayer = MediaPlayer(libVLC)
        mediaPlayer.attachViews(videoLayout, null, false, false)
        val media = Media(libVLC, Uri.parse(intent.getStringExtra(URL)))
        media.addOption(":start-time=" + intent.getIntExtra(POSITION, 0) / 1000)
        mediaPlayer.setMedia(media)
        media.release()
        mediaPlayer.play()
    }

    override fun onDestroy() {
        mediaPlayer.stop()
        mediaPlayer.detachViews()
        mediaPlayer.release()
        libVLC.release()
        super.onDestroy()
    }

    companion object {
        const val NAME = "name"
        const val POSITION = "position"
        const val URL = "url"

        @JvmStatic
        fun start(context: Context, name: String?, position: Int, url: String) {
            context.startActivity(
                Intent(context, PlayerActivity::class.java)
                    .putExtra(NAME, name).putExtra(POSITION, position).putExtra(URL, url)
            )
        }
    }
}
