/*
 * Stand-in for libVLC (org.videolan.android:libvlc-all), whose native code cannot load here: a plain
 * class with only the members PlayerActivity calls, playing nothing.
 */
package org.videolan.libvlc;

import android.net.Uri;

public class Media {
    public Media(LibVLC libVLC, Uri uri) {
    }

    /**
     * The option is discarded; libVLC would apply it to the media.
     */
    public void addOption(String option) {
    }

    public void release() {
    }
}
