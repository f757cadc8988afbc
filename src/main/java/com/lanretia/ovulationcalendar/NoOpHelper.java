/*
 * Holds one static init method whose body does nothing.
 */
package com.lanretia.ovulationcalendar;

public abstract class NoOpHelper {

    public static void init() {
        // Intentionally empty
    }
}
