// Stand-in for Vitamio's playback controls; the stand-in VideoView shows none.
package io.vov.vitamio.widget;

import android.content.Context;

public class MediaController {

    public MediaController(Context context) {
    }
}
