// Stand-in for the Vitamio SDK's MediaController, not the real one: Android's MediaController does the work.
package io.vov.vitamio.widget;

import android.content.Context;

public class MediaController extends android.widget.MediaController {

    public MediaController(Context context) {
        super(context);
    }
}
