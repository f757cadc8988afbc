/*
 * Holds a single shared static default text field.
 */
package com.lanretia.ladychat;

public abstract class Constants {

    protected static String defaultText = "";
}
