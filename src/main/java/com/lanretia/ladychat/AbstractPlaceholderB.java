/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.lanretia.ladychat;

public abstract class AbstractPlaceholderB {
}
