package com.lanretia.ovulationcalendar;

/**
 * Fields are not final, so callers read these values at run time; they cannot serve as switch case
 * labels.
 */
public abstract class DrawableIds {

  public static int drawableA = 0x7f0801be;

  public static int drawableA0 = 0x7f080326;

  public static int drawableB = 0x7f0801d1;

  public static int drawableB0 = 0x7f080327;

  public static int drawableC = 0x7f0801d2;

  public static int drawableC0 = 0x7f080329;

  public static int drawableD = 0x7f0801d3;

  public static int drawableD0 = 0x7f08032a;

  public static int drawableE = 0x7f0801d4;

  public static int drawableE0 = 0x7f08032d;

  public static int drawableF = 0x7f0801d5;

  public static int drawableG = 0x7f0801d6;

  public static int drawableH = 0x7f0801d7;

  public static int drawableI = 0x7f0801d8;

  public static int drawableJ = 0x7f0801d9;

  public static int drawableK = 0x7f08027a;

  public static int drawableL = 0x7f08027b;

  public static int drawableM = 0x7f08027c;

  public static int drawableN = 0x7f08027d;

  public static int drawableO = 0x7f08027e;

  public static int drawableP = 0x7f08027f;

  public static int drawableQ = 0x7f080280;

  public static int drawableR = 0x7f080281;

  public static int drawableS = 0x7f080283;

  public static int drawableT = 0x7f080284;

  public static int drawableU = 0x7f08029e;

  public static int drawableV = 0x7f0802a2;

  public static int drawableW = 0x7f0802b3;

  public static int drawableX = 0x7f0802b7;

  public static int drawableY = 0x7f0802b8;

  public static int drawableZ = 0x7f0802bb;

  public static int drawableLowerA = 0x7f080111;

  public static int drawableLowerA0 = 0x7f0802bd;

  public static int drawableLowerB = 0x7f080115;

  public static int drawableLowerB0 = 0x7f0802bf;

  public static int drawableLowerC = 0x7f080116;

  public static int drawableLowerC0 = 0x7f0802c0;

  public static int drawableLowerD = 0x7f080118;

  public static int drawableLowerD0 = 0x7f0802d3;

  public static int drawableLowerE = 0x7f080119;

  public static int drawableLowerE0 = 0x7f0802d4;

  public static int drawableLowerF = 0x7f08011a;

  public static int drawableLowerF0 = 0x7f0802d6;

  public static int drawableLowerG = 0x7f08012c;

  public static int drawableLowerG0 = 0x7f0802e9;

  public static int drawableLowerH = 0x7f08012d;

  public static int drawableLowerH0 = 0x7f0802ea;

  public static int drawableLowerI = 0x7f08012e;

  public static int drawableLowerI0 = 0x7f0802eb;

  public static int drawableLowerJ = 0x7f08012f;

  public static int drawableLowerJ0 = 0x7f0802ec;

  public static int drawableLowerK = 0x7f080130;

  public static int drawableLowerK0 = 0x7f0802ed;

  public static int drawableLowerL = 0x7f080131;

  public static int drawableLowerL0 = 0x7f0802ee;

  public static int drawableLowerM = 0x7f080132;

  public static int drawableLowerM0 = 0x7f0802ef;

  public static int drawableLowerN = 0x7f080133;

  public static int drawableLowerN0 = 0x7f0802f0;

  public static int drawableLowerO = 0x7f08014d;

  public static int drawableLowerO0 = 0x7f0802f2;

  public static int drawableLowerP = 0x7f08014e;

  public static int drawableLowerP0 = 0x7f0802f4;

  public static int drawableLowerQ = 0x7f08015e;

  public static int drawableLowerQ0 = 0x7f0802f5;

  public static int drawableLowerR = 0x7f08015f;

  public static int drawableLowerR0 = 0x7f0802f6;

  public static int drawableLowerS = 0x7f080162;

  public static int drawableLowerS0 = 0x7f080300;

  public static int drawableLowerT = 0x7f080163;

  public static int drawableLowerT0 = 0x7f080304;

  public static int drawableLowerU = 0x7f080167;

  public static int drawableLowerU0 = 0x7f080305;

  public static int drawableLowerV = 0x7f080168;

  public static int drawableLowerV0 = 0x7f080306;

  public static int drawableLowerW = 0x7f080169;

  public static int drawableLowerW0 = 0x7f080307;

  public static int drawableLowerX = 0x7f08017c;

  public static int drawableLowerX0 = 0x7f080308;

  public static int drawableLowerY = 0x7f080180;

  public static int drawableLowerY0 = 0x7f08030a;

  /**
   * Replaces the back button image in right-to-left layouts in ViposNumberPicker and
   * WriteActivity.
   */
  public static int drawableLowerZ = 0x7f080186;

  public static int drawableLowerZ0 = 0x7f080325;
}
