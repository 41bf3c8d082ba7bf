// Stand-in for the Vitamio video library's entry point: nothing needs loading here.
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {

    public static boolean isInitialized(Context context) {
        return true;
    }
}
