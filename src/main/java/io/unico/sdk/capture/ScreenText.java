/*
 * Returns the text read from the INSTANCE member of TextSource.Default.
 */
package io.unico.sdk.capture;

public final class ScreenText {

    public static String text() {
        return ((TextSource.Default) null).INSTANCE.read();
    }
}
