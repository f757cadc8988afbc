/*
 * Collects drawable resource IDs as public static int fields: a block of hex literals fixed at
 * compile time, then a block copied from the generated R.drawable class when this class is first
 * initialized. Other classes read the fields directly, as the number picker and the note editor do
 * with arrowright. None is final, so none is a compile-time constant: they cannot be switch case
 * labels, and an assignment anywhere is seen by every later reader.
 */
package com.lanretia.ovulationcalendar;

public abstract class DrawableIds {

  /**
   * Lettered literals may come in pairs, a 0-suffixed field following its unsuffixed twin; the
   * declaration order interleaves the pairs but has no effect on any value.
   */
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

  /**
   * From drawableF through drawableZ the uppercase series has no 0-suffixed twin.
   */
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

  /**
   * The lowercase series pairs most letters with a 0-suffixed field, up to y.
   */
  public static int drawableLowerA = 0x7f080111;

  public static int drawableLowerA0 = 0x7f0802bd;

  public static int drawableLowerB = 0x7f080115;

  public static int drawableLowerB0 = 0x7f0802bf;

  public static int drawableLowerC = 0x7f080116;

  public static int drawableLowerC0 = 0x7f0802c0;

  public static int drawableLowerD = 0x7f080118;

  /**
   * The two account button fields sit in the twin slots of drawableLowerD and drawableLowerE,
   * which have no 0-suffixed partner; pressed is declared before normal.
   */
  public static int accountButtonPressed = 0x7f0802d3;

  public static int drawableLowerE = 0x7f080119;

  public static int accountButtonNormal = 0x7f0802d4;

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
   * The number picker and the note editor swap their back button image to this one when the
   * configuration's layout direction is right-to-left.
   */
  public static int arrowright = 0x7f080186;

  /**
   * Has no unsuffixed drawableLowerZ partner.
   */
  public static int drawableLowerZ0 = 0x7f080325;

    // Read from R: names the code uses that have no fixed number.
    public static int alert = R.drawable.alert;
    /**
     * Values below come from R.drawable, so they follow the resource table of each build, unlike
     * the fixed literals above; backArrowRtl is declared here, yet the shown right-to-left swaps
     * use arrowright.
     */
    public static int arrowleft = R.drawable.arrowleft;
    public static int backArrowRtl = R.drawable.back_arrow_rtl;
    public static int buttonNormal = R.drawable.button_normal;
    public static int buttonPressed = R.drawable.button_pressed;
    public static int dayBackground = R.drawable.day_background;
    public static int defaultIcon = R.drawable.default_icon;
    public static int description = R.drawable.description;
    public static int extraIcon = R.drawable.extra_icon;
    public static int help = R.drawable.help;
    public static int highlight = R.drawable.highlight;
    public static int hint = R.drawable.hint;
    /**
     * The numbered icons are declared in text sort order, so icon10 and icon11 sit before icon2;
     * the order of declaration carries no meaning.
     */
    public static int icon0 = R.drawable.icon0;
    public static int icon1 = R.drawable.icon1;
    public static int icon10 = R.drawable.icon10;
    public static int icon11 = R.drawable.icon11;
    public static int icon2 = R.drawable.icon2;
    public static int icon3 = R.drawable.icon3;
    public static int icon4 = R.drawable.icon4;
    public static int icon5 = R.drawable.icon5;
    public static int icon6 = R.drawable.icon6;
    public static int icon7 = R.drawable.icon7;
    public static int icon8 = R.drawable.icon8;
    public static int icon9 = R.drawable.icon9;
    /**
     * The first/second/third families vary in size: icon, text and title stop at second, while
     * lower and summary go on to third.
     */
    public static int iconFirst = R.drawable.icon_first;
    public static int iconSecond = R.drawable.icon_second;
    public static int lowerFirst = R.drawable.lower_first;
    public static int lowerSecond = R.drawable.lower_second;
    public static int lowerThird = R.drawable.lower_third;
    /**
     * The mood set is not contiguous: only suffixes 0, 1, 3, 4, 6, 8, 11 and 18 exist, plus a
     * default, so a suffix outside these has no field.
     */
    public static int moodIcon0 = R.drawable.mood_icon0;
    public static int moodIcon1 = R.drawable.mood_icon1;
    public static int moodIcon11 = R.drawable.mood_icon11;
    public static int moodIcon18 = R.drawable.mood_icon18;
    public static int moodIcon3 = R.drawable.mood_icon3;
    public static int moodIcon4 = R.drawable.mood_icon4;
    public static int moodIcon6 = R.drawable.mood_icon6;
    public static int moodIcon8 = R.drawable.mood_icon8;
    public static int moodIconDefault = R.drawable.mood_icon_default;
    /**
     * Each mucus icon suffix 0 to 4 has a matching selected variant, so both sets resolve for the
     * same suffix.
     */
    public static int mucusIcon0 = R.drawable.mucus_icon0;
    public static int mucusIcon1 = R.drawable.mucus_icon1;
    public static int mucusIcon2 = R.drawable.mucus_icon2;
    public static int mucusIcon3 = R.drawable.mucus_icon3;
    public static int mucusIcon4 = R.drawable.mucus_icon4;
    public static int mucusIconSelected0 = R.drawable.mucus_icon_selected0;
    public static int mucusIconSelected1 = R.drawable.mucus_icon_selected1;
    public static int mucusIconSelected2 = R.drawable.mucus_icon_selected2;
    public static int mucusIconSelected3 = R.drawable.mucus_icon_selected3;
    public static int mucusIconSelected4 = R.drawable.mucus_icon_selected4;
    public static int pillNotTaken = R.drawable.pill_not_taken;
    public static int pillTaken = R.drawable.pill_taken;
    public static int selectedDayBackground = R.drawable.selected_day_background;
    /**
     * Two-state pair, like the pill taken and not-taken fields above.
     */
    public static int starEmpty = R.drawable.star_empty;
    public static int starFull = R.drawable.star_full;
    public static int summaryFirst = R.drawable.summary_first;
    public static int summarySecond = R.drawable.summary_second;
    public static int summaryThird = R.drawable.summary_third;
    public static int textFirst = R.drawable.text_first;
    public static int textSecond = R.drawable.text_second;
    /**
     * Theme icon suffixes run from 1 to 8; there is no themeIcon0.
     */
    public static int themeIcon1 = R.drawable.theme_icon1;
    public static int themeIcon2 = R.drawable.theme_icon2;
    public static int themeIcon3 = R.drawable.theme_icon3;
    public static int themeIcon4 = R.drawable.theme_icon4;
    public static int themeIcon5 = R.drawable.theme_icon5;
    public static int themeIcon6 = R.drawable.theme_icon6;
    public static int themeIcon7 = R.drawable.theme_icon7;
    public static int themeIcon8 = R.drawable.theme_icon8;
    /**
     * A name added to this block needs a matching drawable resource, or R.drawable has no such
     * field and the build fails.
     */
    public static int titleFirst = R.drawable.title_first;
    public static int titleSecond = R.drawable.title_second;
}
