/*
 * Holds 56 integer identifiers as public static fields of an abstract class with no methods, so
 * callers only read or assign the fields and never create an instance. The first 43 get fixed
 * numbers written in the source, and the rest copy R.layout values when the class is initialized.
 */
package com.lanretia.ovulationcalendar;

/**
 * This class has the same shape as ViewIds: abstract, no methods, only public static int fields.
 * Its first 43 values are distinct and strictly ascending, from 2131558428 to 2131558690; the
 * fields after them are read from R.
 */
public abstract class ResourceIds {
                                /**
                                 * No field here is final, so any class can overwrite one at run
                                 * time, and later readers then see the new value rather than the
                                 * literal written here.
                                 */
                                public static int activityAccount = 2131558428;
                            public static int accountInfoDialog = 2131558429;
                            /**
                             * resourceIdLowerC skips one number after accountInfoDialog
                             * (2131558429 → 2131558431), the first place where neighbouring values
                             * are not consecutive.
                             */
                            public static int resourceIdLowerC = 2131558431;
                            public static int resourceIdLowerD = 2131558432;
                            public static int alertDialog = 2131558435;
                            /**
                             * resourceIdLowerF jumps 25 above alertDialog (2131558435 →
                             * 2131558460).
                             */
                            public static int resourceIdLowerF = 2131558460;
                            public static int resourceIdLowerG = 2131558461;
                            public static int dayInfoDialog = 2131558466;
                            public static int resourceIdLowerI = 2131558479;
                            /**
                             * resourceIdLowerJ through resourceIdLowerN sit on five consecutive
                             * numbers, 2131558481 to 2131558485, with activityDay in the middle at
                             * 2131558483.
                             */
                            public static int resourceIdLowerJ = 2131558481;
                            public static int resourceIdLowerK = 2131558482;
                            public static int activityDay = 2131558483;
                            public static int resourceIdLowerM = 2131558484;
                            public static int resourceIdLowerN = 2131558485;
                            public static int resourceIdLowerO = 2131558488;
                            public static int resourceIdLowerP = 2131558490;
                            public static int cycleDialog = 2131558491;
                            public static int resourceIdLowerR = 2131558492;
                            public static int resourceIdLowerS = 2131558494;
                            public static int resourceIdLowerT = 2131558495;
                            public static int resourceIdLowerU = 2131558497;
                            public static int resourceIdLowerV = 2131558498;
                            public static int dayDeleteDialog = 2131558499;
                            public static int activityWrite = 2131558501;
                            public static int accountResultDialog = 2131558521;
                            public static int resourceIdLowerZ = 2131558522;
                            public static int resourceIdA = 2131558523;
                                public static int resourceIdB = 2131558524;
                                public static int resourceIdC = 2131558525;
                                /**
                                 * resourceIdD is 13 above resourceIdC (2131558525 → 2131558538).
                                 */
                                public static int resourceIdD = 2131558538;
                                public static int resourceIdE = 2131558542;
                                public static int calendarMonthItem = 2131558596;
                                /**
                                 * This field is 62 above calendarMonthItem (2131558596 → 2131558658),
                                 * the widest gap between neighbours in this class. calendarMonthItem
                                 * itself is 54 above resourceIdE.
                                 */
                                public static int resourceIdG = 2131558658;
                                /**
                                 * resourceIdG through resourceIdJ run one apart, from 2131558658
                                 * to 2131558661.
                                 */
                                public static int resourceIdH = 2131558659;
                                public static int resourceIdI = 2131558660;
                                public static int resourceIdJ = 2131558661;
                                /**
                                 * resourceIdK starts a second run of four consecutive values,
                                 * 2131558664 to 2131558667, ending at resourceIdN with
                                 * activityNumberPicker at 2131558666.
                                 */
                                public static int resourceIdK = 2131558664;
                                public static int resourceIdL = 2131558665;
                                public static int activityNumberPicker = 2131558666;
                                public static int resourceIdN = 2131558667;
                                public static int resourceIdO = 2131558672;
                                /**
                                 * resourceIdP is 16 above resourceIdO (2131558672 → 2131558688),
                                 * and resourceIdQ follows it by 2.
                                 */
                                public static int resourceIdP = 2131558688;
                                /**
                                 * This is the last and largest value, 262 above activityAccount,
                                 * so the 43 fields take 43 of the 263 integers in that span.
                                 */
                                public static int resourceIdQ = 2131558690;

    // Read from R: names the code uses that have no fixed number.
    public static int activityShare = R.layout.activity_share;
    /**
     * From activityShare onward, each field copies an R.layout value during class initialization,
     * in the order written. These numbers are not fixed in this class, and nothing here orders
     * them or keeps them apart from the literal block above.
     */
    public static int activityStats = R.layout.activity_stats;
    public static int activitySymptoms = R.layout.activity_symptoms;
    public static int calendarInfoDialog = R.layout.calendar_info_dialog;
    public static int calendarLayout = R.layout.calendar_layout;
    public static int calendarPaidLayout = R.layout.calendar_paid_layout;
    public static int historyRowLayout = R.layout.history_row_layout;
    public static int messageDialog = R.layout.message_dialog;
    public static int pillLayout = R.layout.pill_layout;
    public static int pricesDialog = R.layout.prices_dialog;
    public static int printDialogLayout = R.layout.print_dialog_layout;
    public static int printLayout = R.layout.print_layout;
    /**
     * shareDialog is the 13th field read from R, which brings the class to 56 fields in all.
     */
    public static int shareDialog = R.layout.share_dialog;
}
