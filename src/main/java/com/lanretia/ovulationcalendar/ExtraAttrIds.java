/*
 * Holds four fixed resource ID literals as reassignable static ints, with no R lookups.
 */
package com.lanretia.ovulationcalendar;

public abstract class ExtraAttrIds {

  public static int extraAttrA = 0x7f01001d;

  public static int extraAttrB = 0x7f01001e;

  public static int extraAttrC = 0x7f010035;

  public static int extraAttrD = 0x7f010037;
}
