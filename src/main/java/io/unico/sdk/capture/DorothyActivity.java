/*
 * Plain holder of two char fields and two int fields.
 */
package io.unico.sdk.capture;

public class DorothyActivity {

    public char separator;
    public char keyChar;
    public int mode, errorCode;

}
