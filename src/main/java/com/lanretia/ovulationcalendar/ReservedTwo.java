/*
 * Declares an empty abstract class, holding no fields or methods.
 */
package com.lanretia.ovulationcalendar;

public abstract class ReservedTwo {

}
