package com.lanretia.ovulationcalendar;

/**
 * Holds the anim resources the code names, each read from R.
 */
public abstract class AnimIds {

    public static int enter = R.anim.enter;
    public static int exit = R.anim.exit;
    public static int hold = R.anim.hold;
    public static int zoomIn = R.anim.zoom_in;
}
