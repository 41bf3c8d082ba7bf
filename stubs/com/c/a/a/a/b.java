// Stand-in for the dialog library's effect kinds; no animation is played.
package com.c.a.a.a;

public enum b {
    RotateBottom
}
