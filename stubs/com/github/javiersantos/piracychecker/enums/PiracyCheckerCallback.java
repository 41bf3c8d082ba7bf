// Stand-in for the piracy-check library's callback type.
package com.github.javiersantos.piracychecker.enums;

public abstract class PiracyCheckerCallback {

    /** The check passed. */
    public abstract void a();

    /** The check failed. */
    public abstract void a(PiracyCheckerError error);

    /** The check failed, and a pirate app was named. */
    public abstract void a(PiracyCheckerError error, PirateApp app);
}
