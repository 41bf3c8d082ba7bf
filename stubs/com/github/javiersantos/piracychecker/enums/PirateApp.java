// Stand-in for the piracy-check library's description of a pirate app.
package com.github.javiersantos.piracychecker.enums;

public class PirateApp {
}
