package io.unico.sdk.capture;

public class CharPermuter {

    public int offsetA;
    public int offsetB;

    // Moves up to four chars whose bit in data equals direction to the front, the rest after them.
    public static char[] permute(long data, char[] words, int direction) {
        char[] result = new char[words.length];
        int vStart = 0;
        int vEnd = 4;
        for (int i = 0; i < words.length; i++) {
            if (((data >>> i) & 1) == direction && vStart < 4) {
                result[vStart] = words[i];
            } else if (vEnd < result.length) {
                result[vEnd] = words[i];
                vEnd++;
                continue;
            } else {
                result[vStart] = words[i];
            }
            vStart++;
        }
        return result;
    }
}
