package com.lanretia.ovulationcalendar;

/**
 * Holds the dimen resources the code names, each read from R.
 */
public abstract class DimensionIds {

    public static int collapsedSectionHeight = R.dimen.collapsedSectionHeight;
}
