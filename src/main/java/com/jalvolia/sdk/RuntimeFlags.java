/*
 * The flag type that the frame customization reads reflectively: its constant's name and the class and method
 * it is handed to are decoded from hidden tables this project does not hold, so it declares no members.
 */
package com.jalvolia.sdk;

public final class RuntimeFlags {

    private RuntimeFlags() {
    }

    public static final class Flag {

        private Flag() {
        }
    }
}
