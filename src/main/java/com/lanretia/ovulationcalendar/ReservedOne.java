/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.lanretia.ovulationcalendar;

public abstract class ReservedOne {

}
