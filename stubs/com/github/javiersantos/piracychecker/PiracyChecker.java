// Stand-in for the piracy-check library's checker, a licence-type check. The real check can't be
// had here, so it never passes: start always answers through a(PiracyCheckerError, PirateApp).
package com.github.javiersantos.piracychecker;

import android.content.Context;

import com.github.javiersantos.piracychecker.enums.PiracyCheckerCallback;
import com.github.javiersantos.piracychecker.enums.PiracyCheckerError;
import com.github.javiersantos.piracychecker.enums.PirateApp;

public class PiracyChecker {
    private PiracyCheckerCallback callback;

    public PiracyChecker(Context context) {
    }

    public PiracyChecker callback(PiracyCheckerCallback callback) {
        this.callback = callback;
        return this;
    }

    public void start() {
        callback.a(PiracyCheckerError.NOT_VERIFIED, new PirateApp());
    }
}
