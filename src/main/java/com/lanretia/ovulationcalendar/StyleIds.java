/*
 * Holds eight mutable public static ints, theme1 to theme8, set to consecutive literal numbers
 * that are not read from R.
 */
package com.lanretia.ovulationcalendar;

public abstract class StyleIds {

    public static int theme1 = 2132017201;
    public static int theme2 = 2132017202;
    public static int theme3 = 2132017203;
    public static int theme4 = 2132017204;
    public static int theme5 = 2132017205;
    public static int theme6 = 2132017206;
    public static int theme7 = 2132017207;
    public static int theme8 = 2132017208;
}
