package com.lanretia.ovulationcalendar;

public abstract class StyleIds {

    public static int style0031 = 2132017201;
    public static int style0032 = 2132017202;
    public static int style0033 = 2132017203;
    public static int style0034 = 2132017204;
    public static int style0035 = 2132017205;
    public static int style0036 = 2132017206;
    public static int style0037 = 2132017207;
    public static int style0038 = 2132017208;
}
