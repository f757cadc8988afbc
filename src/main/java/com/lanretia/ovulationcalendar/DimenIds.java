package com.lanretia.ovulationcalendar;

/**
 * Fields are not final, so callers read these values at run time.
 */
public abstract class DimenIds {

  public static int dimenA = 0x7f070084;

  public static int dimenB = 0x7f0700a3;

  public static int dimenC = 0x7f0700db;

  public static int dimenD = 0x7f0700dc;

  public static int dimenE = 0x7f0700df;

  public static int dimenF = 0x7f0700fc;

  public static int dimenG = 0x7f0700fd;

    // Read from R: names the code uses that have no fixed number.
    public static int panelHeight = R.dimen.panelHeight;
}
