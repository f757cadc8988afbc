package com.lanretia.ovulationcalendar;

/**
 * Fields are not final, so callers read these values at run time rather than as compile-time
 * constants.
 */
public abstract class ColorIds {

  public static int colorA = 0x7f060041;

  public static int colorB = 0x7f0600aa;

  public static int colorC = 0x7f06010e;

  public static int colorD = 0x7f060110;

  public static int colorE = 0x7f0603aa;

  public static int colorF = 0x7f0603d2;

  public static int colorG = 0x7f0603d3;

  public static int colorH = 0x7f0603ee;

  public static int colorI = 0x7f0603ef;
}
