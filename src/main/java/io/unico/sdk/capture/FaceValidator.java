/*
 * Decides whether an ML Kit face sits properly in the capture frame, using the eye and nose-base
 * landmarks and the sizes from a SelfieFrameGeometry. The constructor derives a vertical limit and
 * a top margin from the geometry once. Each isValidFace call recomputes the eye-distance bounds,
 * maps both eyes into mirrored view coordinates with normalizeX and scaleY, and rejects the face
 * at the first failed check. A call that finds all three landmarks also records the smile and
 * eye-open probabilities and appends to eyeHistory, so an instance keeps state from frame to
 * frame. The static counters are shared by every instance.
 */
package io.unico.sdk.capture;

import android.graphics.PointF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceLandmark;

import java.util.ArrayList;
import java.util.List;

public class FaceValidator {
    // rolling counters that pick between branches
    private static int initSeed = 1;
    private static char keyChar;
    private static int keyInt;
    private static int branchState = 1;
    private static long keyLong;
    private static int branchSeed;
    private static int initState;

    /**
     * Set once by the constructor to config.AcessoBioListener() halved and divided by the scale;
     * 1600 at scale 2 gives 400.
     */
    private float ratioStart = 0f;
    private final boolean selfie;
    private Float smilingProbability = 0f;
    private SelfieFrameGeometry config;
    private Float leftEyeOpen = 0f;
    private List<Float> eyeHistory = new ArrayList<>();
    private Float rightEyeOpen = 0f;
    private float noseOffset = 0f;
    private float spare = 0f;
    private float scale = 1f;
    /**
     * These start values hold only until the first isValidFace call, which sets them to 18% and
     * 33% of the width value; isValidFace uses them as the lower and upper bounds of the eye
     * distance.
     */
    private float noseThreshold = 130.0F;
    private float mouthThreshold = 240.0F;
    /**
     * Margin added to config.e1() in the top check of isValidFace; set by computeOffset.
     */
    private float offset = 0f;

    static {
        initKeys();
        int i = initSeed + 117;
        initState = i % 128;
        if (i % 2 != 0) {
            int i1 = 34 / 0;
        }
    }

    public FaceValidator(SelfieFrameGeometry config, boolean selfie) {
        this.config = config;
        ratioStart = config.AcessoBioListener() / 2.0F / config.onUserClosedCameraManually();
        this.selfie = selfie;
        computeOffset();
    }

    private void computeOffset() {
        int i = 2 % 2;
        // branchSeed only ever holds even values (it starts at 0, and each write is an odd
        // branchState plus an odd constant, mod 128), so i1 is odd and offset is always
        // (AskPermissionActivity() - e1()) / 5; 300 and 100 give 40.
        int i1 = branchSeed + 75;
        branchState = i1 % 128;
        offset = i1 % 2 == 0 ?
                (config.AskPermissionActivity() / config.e1() * 5f) :
                (config.AskPermissionActivity() - config.e1()) / 5f;
    }

    public boolean isValidFace(Face face) {
        int i = 2 % 2;
        // Recomputed on every call, so a changed width applies from the next face; width 1000
        // gives bounds 180 and 330.
        noseThreshold = config.onSystemChangedTypeCameraTimeoutFaceInference() * 0.18F;
        mouthThreshold = config.onSystemChangedTypeCameraTimeoutFaceInference() * 0.33F;

        FaceLandmark leftEyeLandMark = face.getLandmark(FaceLandmark.LEFT_EYE);
        FaceLandmark rightEyeLandMark = face.getLandmark(FaceLandmark.RIGHT_EYE);
        FaceLandmark noseBaseLandMark = face.getLandmark(FaceLandmark.NOSE_BASE);
        // A face missing either eye or the nose base fails before any probability is recorded,
        // though the thresholds above are already updated.
        if (leftEyeLandMark == null || rightEyeLandMark == null || noseBaseLandMark == null) return false;

        assert leftEyeLandMark != null;
        assert rightEyeLandMark != null;

        PointF leftEyePosition = leftEyeLandMark.getPosition();
        PointF rightEyePosition = rightEyeLandMark.getPosition();

        assert noseBaseLandMark != null;
        PointF noseBasePosition = noseBaseLandMark.getPosition();

        // ML Kit gives null for these when classification is off, and the fields then keep null.
        smilingProbability = face.getSmilingProbability();

        leftEyeOpen = face.getLeftEyeOpenProbability();
        rightEyeOpen = face.getRightEyeOpenProbability();

        // Only the left-eye value is kept, one entry per face that passed the landmark check;
        // nothing here removes entries.
        eyeHistory.add(leftEyeOpen);

        // normalizeX mirrors X, so the landmark's right eye lands on the left of the view, hence
        // the swapped positions.
        float leftEyeX = normalizeX(rightEyePosition.x);
        float leftEyeY = scaleY(rightEyePosition.y);
        float rightEyeX = normalizeX(leftEyePosition.x);
        float rightEyeY = scaleY(leftEyePosition.y);


        // vertical distance from the scaled eye to the nose base
        noseOffset = noseBasePosition.y - leftEyeY;

        // Dividing by the scale undoes scaleY, so Y is back in image pixels, while X becomes
        // (width - x*scale)/scale; width 1000, scale 2, x 100 give 400.
        leftEyeX = leftEyeX / config.onUserClosedCameraManually();
        rightEyeX = rightEyeX / config.onUserClosedCameraManually();
        leftEyeY = leftEyeY / config.onUserClosedCameraManually();
        rightEyeY = rightEyeY / config.onUserClosedCameraManually();

        // Multiplying by the scale again puts the gap in the thresholds' units; X values 150 and
        // 250 at scale 2 give 200.
        float distance = Math.abs(rightEyeX - leftEyeX) * config.onUserClosedCameraManually();

        if (leftEyeX < config.onSystemClosedCameraTimeoutSession() || rightEyeX > config.onErrorAcessoBio()) {
            ViewConfiguration.getKeyRepeatDelay();
            MotionEvent.axisFromString("");
            return false;
        }
        if (leftEyeY < config.e1() + offset) {
            int i1 = branchSeed + 47;
            branchState = i1 % 128;
            int i2 = i1 % 2;
            View.resolveSize(0, 0);
            Gravity.getAbsoluteGravity(0, 0);
            return false;
        }

        boolean belowCenter;
        // Selfie mode allows 20% more room below: with ratioStart 400 the eye may reach Y 480
        // instead of 400.
        if (selfie) {
            int i1 = branchSeed + 53;
            branchState = i1 % 128;
            int i2 = i1 % 2;
            belowCenter = leftEyeY - ratioStart * 0.2 > ratioStart;
        } else {
            belowCenter = leftEyeY > ratioStart;
        }
        if (belowCenter) {
            ViewConfiguration.getScrollBarFadeDuration();
            android.os.Process.getElapsedCpuTime();
            int i1 = branchSeed + 107;
            branchState = i1 % 128;
            int i2 = i1 % 2;
            return false;
        }
        // With width 1000, a distance of 150 fails here and one of 350 fails at the next check.
        if (distance < noseThreshold) {
            int i1 = branchSeed + 5;
            branchState = i1 % 128;
            int i2 = i1 % 2;
            ViewConfiguration.getZoomControlsTimeout();
            android.os.Process.getGidForName("");
            return false;
        }
        if (distance > mouthThreshold) {
            MotionEvent.axisFromString("");
            View.resolveSize(0, 0);
            return false;
        }

        // The face passes only when the eye heights differ by at most 30 image pixels, so 100 and
        // 125 pass while 100 and 140 fail; both checks compare the same absolute value.
        if (!(Math.abs(rightEyeY - leftEyeY) > 30f)) {
            int i1 = branchSeed + 13;
            branchState = i1 % 128;
            int i2 = i1 % 2;
            if (!(Math.abs(leftEyeY - rightEyeY) > 30f)) {
                return true;
            }
        }
        ViewConfiguration.getMaximumDrawingCacheSize();
        ViewConfiguration.getMaximumFlingVelocity();
        return false;
    }

    /**
     * branchState is always odd, so i2 is even and the result is width minus x times the scale;
     * width 1000, scale 2, x 100 give 800. Each call also rewrites the shared branchSeed.
     */
    public float normalizeX(float x) {
        int i = 2 % 2;
        int i1 = branchState + 113;
        branchSeed = i1 % 128;
        int i2 = i1 % 2;
        float width = config.onSystemChangedTypeCameraTimeoutFaceInference();
        if (i2 != 0) {
            return width / (x - config.onUserClosedCameraManually());
        }
        return width - x * config.onUserClosedCameraManually();
    }

    /**
     * branchState is always odd, so i3 is even and the method returns y times the scale.
     */
    public float scaleY(float y) {
        int i = 2 % 2;
        int i1 = branchState + 37;
        branchSeed = i1 % 128;
        int i2 = i1 % 2;
        float scaled = y * config.onUserClosedCameraManually();
        int i3 = branchState + 117;
        branchSeed = i3 % 128;
        if (i3 % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return scaled;
    }

    static void initKeys() {
        keyLong = 6690483165621300513L;
        keyInt = -585933551;
        keyChar = '\u5d11';
    }

}
