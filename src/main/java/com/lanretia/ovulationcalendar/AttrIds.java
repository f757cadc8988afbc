package com.lanretia.ovulationcalendar;

/**
 * Fields are not final, so callers read these values at run time; they cannot serve as switch case
 * labels.
 */
public abstract class AttrIds {

  public static int attrA = 0x7f040124;

  public static int attrB = 0x7f04012a;

  public static int attrC = 0x7f04012d;

  public static int attrD = 0x7f0401f6;

  public static int attrE = 0x7f040398;

  // aapt gives attributes type 1, so this one is read from R rather than pinned to 0x7f0403b6.
  public static int attrF = R.attr.labelColor;

  public static int attrG = 0x7f0403b8;

  public static int attrH = 0x7f0403e9;

    // Read from R: names the code uses that have no fixed number.
    public static int estPeriodColor = R.attr.estPeriodColor;
    public static int flowTextColor = R.attr.flowTextColor;
    public static int labelColor = R.attr.labelColor;
    public static int labelTextColor = R.attr.labelTextColor;
    public static int ovutestLabelColor = R.attr.ovutestLabelColor;
    public static int periodColor = R.attr.periodColor;
    public static int textColor = R.attr.textColor;
    public static int tipsTextColor = R.attr.tipsTextColor;
    public static int todayColor = R.attr.todayColor;
}
