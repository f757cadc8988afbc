/*
 * Declares an empty abstract base type with no members or behavior.
 */
package com.lanretia.ovulationcalendar;

public abstract class ActivityBase {
}
