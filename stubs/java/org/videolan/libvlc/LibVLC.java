/*
 * Stand-in for libVLC (org.videolan.android:libvlc-all), whose native code cannot load here: a plain
 * class with only the members PlayerActivity calls, playing nothing.
 */
package org.videolan.libvlc;

import android.content.Context;

public class LibVLC {
    public LibVLC(Context context) {
    }

    public void release() {
    }
}
