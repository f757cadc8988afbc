/*
 * Declares an empty abstract base class with no fields, methods or constructors.
 */
package com.lanretia.ovulationcalendar;

public abstract class AbstractSettingsBase {
}
