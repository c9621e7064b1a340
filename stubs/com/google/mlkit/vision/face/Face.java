// Stand-in for ML Kit face detection (not served): a detected face (the stand-in detector finds none).
package com.google.mlkit.vision.face;

import java.util.Collections;
import java.util.Map;

/**
 * Unlike ML Kit's Face, this stub has no bounding box, tracking id or contours.
 */
public class Face {

    private final float headEulerAngleX;
    private final float headEulerAngleY;
    private final float headEulerAngleZ;
    private final Float leftEyeOpenProbability;
    private final Float rightEyeOpenProbability;
    private final Float smilingProbability;
    private final Map<Integer, FaceLandmark> landmarks;

    Face(float headEulerAngleX, float headEulerAngleY, float headEulerAngleZ, Float leftEyeOpenProbability,
            Float rightEyeOpenProbability, Float smilingProbability, Map<Integer, FaceLandmark> landmarks) {
        this.headEulerAngleX = headEulerAngleX;
        this.headEulerAngleY = headEulerAngleY;
        this.headEulerAngleZ = headEulerAngleZ;
        this.leftEyeOpenProbability = leftEyeOpenProbability;
        this.rightEyeOpenProbability = rightEyeOpenProbability;
        this.smilingProbability = smilingProbability;
        this.landmarks = Collections.unmodifiableMap(landmarks);
    }

    public float getHeadEulerAngleX() {
        return headEulerAngleX;
    }

    public float getHeadEulerAngleY() {
        return headEulerAngleY;
    }

    public float getHeadEulerAngleZ() {
        return headEulerAngleZ;
    }

    public Float getLeftEyeOpenProbability() {
        return leftEyeOpenProbability;
    }

    public Float getRightEyeOpenProbability() {
        return rightEyeOpenProbability;
    }

    public Float getSmilingProbability() {
        return smilingProbability;
    }

    public FaceLandmark getLandmark(int landmarkType) {
        return landmarks.get(landmarkType);
    }
}
