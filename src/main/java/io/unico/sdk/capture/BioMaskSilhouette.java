/*
 * Plain data holder with only public mutable fields and no behavior. Every int starts at 0 and
 * every char at the zero char until a caller assigns it, and nothing here checks ranges.
 */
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
    public int index;
    public int secondColumn;
    public char charA;
    public char charB;
    public int rowA;
    public int rowB;
    public char first;
    public char second;
    public int startdefault;
    public int offset1;
    public int offset2;
    public int pos;
    public int cols;
    public int row;
}
