/*
 * Maps the layout names the code uses to their generated R ids.
 */
package com.lanretia.ovulationcalendar;

/**
 * Holds the layout resources the code names, each read from R.
 */
public abstract class LayoutIds {

    /**
     * These are static but not final, so they are not compile-time constants and cannot serve as
     * switch case labels.
     */
    public static int activityOnboardNew = R.layout.activity_onboard_new;
    public static int activityOnboardRestore = R.layout.activity_onboard_restore;
    public static int activityPassCode = R.layout.activity_pass_code;
    public static int activityPassCodeSetup = R.layout.activity_pass_code_setup;
    public static int cycletips = R.layout.cycletips;
    public static int dialogMessage = R.layout.dialog_message;
    public static int diary = R.layout.diary;
    public static int importDoneDialog = R.layout.import_done_dialog;
    public static int infoDialog = R.layout.info_dialog;
    public static int mainScreen = R.layout.main_screen;
    /**
     * The field name differs from the layout it holds: robo_message.
     */
    public static int messageDialog = R.layout.robo_message;
    public static int themeFull = R.layout.theme_full;
    public static int themeLimited = R.layout.theme_limited;
    public static int upgradeDialog = R.layout.upgrade_dialog;
}
