/*
 * Stand-in for libVLC (org.videolan.android:libvlc-all), whose native code cannot load here: a plain
 * class with only the members PlayerActivity calls, playing nothing.
 */
package org.videolan.libvlc;

import org.videolan.libvlc.util.DisplayManager;
import org.videolan.libvlc.util.VLCVideoLayout;

public class MediaPlayer {
    public MediaPlayer(LibVLC libVLC) {
    }

    /**
     * Adds no video surface to the layout, unlike libVLC, which places its own views in it.
     */
    public void attachViews(VLCVideoLayout surfaceFrame, DisplayManager dm, boolean subtitles, boolean textureView) {
    }

    public void detachViews() {
    }

    public void setMedia(Media media) {
    }

    public void play() {
    }

    public void stop() {
    }

    public void release() {
    }
}
