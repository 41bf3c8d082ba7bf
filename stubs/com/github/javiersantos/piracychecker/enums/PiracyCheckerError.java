// Stand-in for the piracy-check library's error kinds.
package com.github.javiersantos.piracychecker.enums;

public enum PiracyCheckerError {
    NOT_VERIFIED
}
