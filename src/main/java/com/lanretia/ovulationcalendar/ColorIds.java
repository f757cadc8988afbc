/*
 * Gathers color resource IDs into public static int fields: the first nine are hex literals fixed
 * at compile time, and the rest are copied from the generated R.color class when this class is
 * first initialized. None is final, so none can serve as a switch case label, and an assignment
 * anywhere changes the value every later reader sees.
 */
package com.lanretia.ovulationcalendar;

public abstract class ColorIds {

  public static int colorA = 0x7f060041;

  public static int colorDarkTranslucent = 0x7f0600aa;

  public static int evenRowBackground = 0x7f06010e;

  public static int colorD = 0x7f060110;

  public static int colorE = 0x7f0603aa;

  public static int colorF = 0x7f0603d2;

  public static int colorG = 0x7f0603d3;

  public static int colorH = 0x7f0603ee;

  public static int oddRowBackground = 0x7f0603ef;

    // Read from R: names the code uses that have no fixed number.
    public static int dayText = R.color.dayText;
    public static int dialogBackground = R.color.dialogBackground;
    public static int flowBackground = R.color.flowBackground;
    public static int markedText = R.color.markedText;
    public static int ovutestBackground = R.color.ovutestBackground;
    public static int passCodeSetupText = R.color.passCodeSetupText;
    public static int passCodeText = R.color.passCodeText;
    public static int pregnantBackground = R.color.pregnantBackground;
    public static int selectedDayText = R.color.selectedDayText;
    public static int tipsBackground = R.color.tipsBackground;
    public static int valueText = R.color.valueText;
    public static int viewBackground = R.color.viewBackground;
}
