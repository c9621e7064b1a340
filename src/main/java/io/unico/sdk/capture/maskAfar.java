package io.unico.sdk.capture;

/**
 * BlockMixer under the name the scrambled files (getProjectId, isPressed) call it by: the block state's
 * words, and the round-key reversal and the byte mix, which only hand on to BlockMixer.
 */
public class maskAfar {
    public int onSystemClosedCameraTimeoutSession;
    public int AcessoBioListener;
    public int onSystemChangedTypeCameraTimeoutFaceInference;

    public static void AcessoBioListener(int[] words) {
        BlockMixer.reverse(words);
    }

    public static int AcessoBioListener(int input) {
        return BlockMixer.mix(input);
    }
}
