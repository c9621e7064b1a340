package io.unico.sdk.capture;

/**
 * CharPermuter under the name the scrambled files (getCode, getProjectId, setSecondaryProgress) call it by:
 * the decode loop's two positions, and the permutation, which only hands on to CharPermuter.permute.
 */
public class newIntent {
    public int onSystemClosedCameraTimeoutSession;
    public int AcessoBioListener;

    public static char[] onUserClosedCameraManually(long data, char[] words, int direction) {
        return CharPermuter.permute(data, words, direction);
    }
}
