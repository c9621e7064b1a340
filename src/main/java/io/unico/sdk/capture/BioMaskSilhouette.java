package io.unico.sdk.capture;

public class BioMaskSilhouette {

    public char symbol;
    public char letter;
    public int offsetX;
    public int offsetY;
    public int width;
    public int height;
    public int alpha;
}
