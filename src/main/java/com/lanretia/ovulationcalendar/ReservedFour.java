/*
 * Declares an empty abstract class; it has no fields or methods.
 */
package com.lanretia.ovulationcalendar;

public abstract class ReservedFour {

}
