// Stand-in for the Vitamio SDK's Vitamio class, not the real one: Android's own players do the decoding
// here, so there are no native codecs to set up.
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {

    /**
     * Always true; Vitamio's reports whether its native libraries are set up.
     */
    public static boolean isInitialized(Context context) {
        return true;
    }
}
