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

  public static int attrF = 0x7f0403b6;

  public static int attrG = 0x7f0403b8;

  public static int attrH = 0x7f0403e9;
}
