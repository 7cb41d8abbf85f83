/*
 * Built through createForTrackSelector, which sets the selector, the dismiss listener and the
 * subtitles flag; onCreateDialog then picks the matching renderer and hands it to ExoPlayer's
 * TrackSelectionDialogBuilder, and dismissal is forwarded to the listener.
 */
package com.zalveTor.app.ui.exo

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.TrackSelectionDialogBuilder
import com.zalveTor.app.R

/** Lets the user choose the subtitle track (or, with subtitles false, the audio track) of a player. */
class TrackSelectionDialog : DialogFragment() {
    private lateinit var trackSelector: DefaultTrackSelector
    private var onDismissListener: DialogInterface.OnDismissListener? = null
    private var subtitles = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val type = if (subtitles) C.TRACK_TYPE_TEXT else C.TRACK_TYPE_AUDIO
        // The mapping is null until the player has selected tracks for prepared media, and the !!
        // then throws.
        val info = trackSelector.currentMappedTrackInfo!!
        // Takes the first renderer of that type, e.g. index 2 when the renderers are video, audio
        // and text and subtitles is true; with none of that type, first() throws
        // NoSuchElementException.
        val renderer = (0 until info.rendererCount).first { info.getRendererType(it) == type }
        val title = getString(if (subtitles) R.string.live_subtitles else R.string.live_audio)
        return TrackSelectionDialogBuilder(requireContext(), title, trackSelector, renderer).build()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener?.onDismiss(dialog)
    }

    companion object {
        @JvmStatic
        fun createForTrackSelector(
            trackSelector: DefaultTrackSelector,
            onDismissListener: DialogInterface.OnDismissListener,
            subtitles: Boolean
        ) = TrackSelectionDialog().apply {
            this.trackSelector = trackSelector
            this.onDismissListener = onDismissListener
            this.subtitles = subtitles
        }
    }
}
