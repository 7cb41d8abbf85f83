/*
 * Stand-in for MDToast (com.valdesekamdem.library:md-toast), which no Maven repository here serves:
 * a plain Toast with the same call form; the type (info, success, warning, error) only styled it.
 */
package com.valdesekamdem.library.mdtoast;

import android.content.Context;
import android.widget.Toast;

/**
 * Wraps a Toast instead of extending Toast like the library's MDToast, so only show() is
 * available.
 */
public class MDToast {
    public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;
    public static final int LENGTH_LONG = Toast.LENGTH_LONG;

    private final Toast toast;

    private MDToast(Toast toast) {
        this.toast = toast;
    }

    public static MDToast makeText(Context context, String message, int duration) {
        return new MDToast(Toast.makeText(context, message, duration));
    }

    public static MDToast makeText(Context context, String message, int duration, int type) {
        return makeText(context, message, duration);
    }

    public void show() {
        toast.show();
    }
}
