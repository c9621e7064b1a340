package io.unico.sdk.capture;

/**
 * The selfie frame's geometry that FaceValidator checks a face against: the screen size, the image-to-screen
 * scale and the frame's edges (left, right, bottom, top). Built by SelfieXActivity in that order.
 */
public class SelfieFrameGeometry {

    private final float screenWidth;
    private final float screenHeight;
    private final float scale;
    private final float frameLeft;
    private final float frameRight;
    private final float frameBottom;
    private final float frameTop;

    public SelfieFrameGeometry(float screenWidth, float screenHeight, float scale, float frameLeft, float frameRight,
            float frameBottom, float frameTop) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.scale = scale;
        this.frameLeft = frameLeft;
        this.frameRight = frameRight;
        this.frameBottom = frameBottom;
        this.frameTop = frameTop;
    }

    /** The screen width. */
    public float onSystemChangedTypeCameraTimeoutFaceInference() {
        return screenWidth;
    }

    /** The screen height. */
    public float AcessoBioListener() {
        return screenHeight;
    }

    /** The image-to-screen scale. */
    public float onUserClosedCameraManually() {
        return scale;
    }

    /** The frame's left edge. */
    public float onSystemClosedCameraTimeoutSession() {
        return frameLeft;
    }

    /** The frame's right edge. */
    public float onErrorAcessoBio() {
        return frameRight;
    }

    /** The frame's bottom edge. */
    public float AskPermissionActivity() {
        return frameBottom;
    }

    /** The frame's top edge. */
    public float e1() {
        return frameTop;
    }
}
