package io.unico.sdk.capture;

public class BioMaskSilhouette {

    public char symbol;
    public char letter;
    public int offsetX;
    public int offsetY;
    public int width;
    public int height;
    public int alpha;
    public int offset;
    public int start;
    public int firstColumn;
    public int firstRow;
    public int secondRow;
    public char firstChar;
    public char secondChar;
}
