/*
 * Holds an immutable pair of 64-bit values that are compared and hashed by both halves, and
 * renders them as text by joining two decoded strings around the numbers. Every public method also
 * advances the static counters counterA and stateA by a fixed step modulo 128, so calls on any
 * instance change state that all instances share, with no synchronization. decodeString rebuilds
 * text from static tables set in the static initializer. It gets its helper methods from
 * MethodCache by integer key, and falls back to loading them by a name built in
 * decodeBufferToText. The static initializer must finish first, because decoding reads charTable,
 * shiftKey and both mode flags.
 */
package io.unico.sdk.capture;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;

public final class IdPair {

    /**
     * High half, fixed at construction; equals checks it before idLow, and both hash formulas use
     * it.
     */
    private final long idHigh;
    private final long idLow;

    /**
     * Step values that decodeBufferToText adds to its running byte value, one per output byte
     * after the first; set by initKeys.
     */
    private static byte[] keyBytes;
    private static int keyOffset;
    /**
     * Shared cursors that decodeString updates on each loop step; each update takes a non-negative
     * sum modulo 128, so they stay in 0..127.
     */
    private static int cursorA;
    private static int cursorB;
    /**
     * Counters that the public methods advance; like the cursors, each write is a small
     * non-negative sum modulo 128.
     */
    private static int counterA;
    private static int stateA;
    /**
     * Lookup table indexed during decoding; decodeString first maps each entry through a reflected
     * int-to-char method and works on that copy.
     */
    private static char[] charTable;
    /**
     * Passed through a reflected int method to produce the key subtracted from each table entry.
     */
    private static int shiftKey;
    /**
     * Picks the char-array path, but only when reverseOrder is false, since reverseOrder is
     * checked first.
     */
    private static boolean useForward;
    /**
     * When true, decodeString takes the byte-array path and returns before useForward is
     * consulted.
     */
    private static boolean reverseOrder;

    public final long getIdHigh() {
        int unused = 2 % 2;
        int next = counterA + 47;
        int state = stateA = next % 128;
        int parity = next % 2;
        long idHigh = this.idHigh;
        int check = state + 59;
        counterA = check % 128;
        if (check % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return idHigh;
    }

    /**
     * Reads counterA once and writes stateA twice, so the second write wins and counterA is left
     * unchanged; for example, counterA 0 leaves stateA at 43.
     */
    public final long getIdLow() {
        int unused = 2 % 2;
        int counter = counterA;
        int next = counter + 9;
        stateA = next % 128;
        int parity = next % 2;
        long idLow = this.idLow;
        int check = counter + 43;
        stateA = check % 128;
        int checkParity = check % 2;
        return idLow;
    }

    @Override
    public String toString() {
        int unused = 2 % 2;
        // The sign of the uptime adds -1, 0 or 1, so the offset passed to decodeString falls in
        // 125..127.
        long uptimeMillis = SystemClock.uptimeMillis();
        int prefixOffset = (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 126;
        Object[] prefixResult = new Object[1];
        decodeString(null, prefixOffset, null,
                "",
                prefixResult);
        // intern returns the canonical pooled instance, so repeated calls share one String for the
        // prefix.
        String prefix = ((String) prefixResult[0]).intern();
        long idHigh = this.idHigh;
        // The thread id shifted right by 22 is subtracted from 127 to give the separator's offset.
        int separatorOffset = 127 - (android.os.Process.myTid() >> 22);
        Object[] separatorResult = new Object[1];
        decodeString(null, separatorOffset, null,
                "",
                separatorResult);
        // Text is prefix, idHigh, separator and idLow, concatenated in that order.
        String text = prefix + idHigh + ((String) separatorResult[0]).intern() + idLow + "";
        int next = stateA + 19;
        counterA = next % 128;
        int parity = next % 2;
        return text;
    }

    @Override
    public boolean equals(Object other) {
        int unused = 2 % 2;
        // The identity shortcut returns before any field is read.
        if (this == other) {
            int next = stateA + 53;
            counterA = next % 128;
            int parity = next % 2;
            return true;
        }
        if (!(other instanceof IdPair)) {
            int next = counterA + 13;
            stateA = next % 128;
            return next % 2 == 0;
        }
        IdPair pair = (IdPair) other;
        if (idHigh != pair.idHigh) {
            int next = stateA + 75;
            counterA = next % 128;
            return next % 2 != 0;
        }
        // Reached only after the idHigh values match, so the result here depends on idLow alone.
        return idLow == pair.idLow;
    }

    @Override
    public int hashCode() {
        int unused = 2 % 2;
        int next = stateA + 79;
        counterA = next % 128;
        // The parity of the advanced counter picks the formula; for example, stateA 1 gives next
        // 80, which is even, so the result is 31 times the hash of idHigh plus the hash of idLow.
        return next % 2 != 0 ? Long.hashCode(this.idHigh) / 101 << Long.hashCode(this.idLow) : Long.hashCode(this.idHigh) * 31 + Long.hashCode(this.idLow);
    }

    // Decodes an obfuscated string and stores it in result[0].
    private static void decodeString(String encodedChars, int offset, int[] encodedInts, String encodedBytes, Object[] result) {
        // Every throwable, checked or not, ends in rethrow, so the method needs no throws clause.
        try {
            int unused = 2 % 2;
            // Null inputs stay null; toString supplies only encodedBytes, which matches the byte
            // path taken while reverseOrder is true.
            byte[] bytes = (byte[]) (encodedBytes != null ? encodedBytes.getBytes("") : encodedBytes);
            char[] chars = (char[]) (encodedChars != null ? encodedChars.toCharArray() : encodedChars);
            // The state holds length and position, and the reflected step method receives it as
            // both arguments and moves position forward.
            DecodeState state = new DecodeState();
            char[] table = charTable;
            Throwable failure;
            // Each failure sets failure and breaks out of this block to the unwrapping code after
            // it, while each successful path returns from inside.
            decode: {
                // Works on a decoded copy, so the static charTable itself is never modified; an
                // empty table makes this loop do nothing.
                if (table != null) {
                    int length = table.length;
                    char[] decodedTable = new char[length];
                    for (int index = 0; index < length; index++) {
                        int step = cursorB + 95;
                        cursorA = step % 128;
                        int stepParity = step % 2;
                        char entry = table[index];
                        char decodedEntry;
                        try {
                            Object[] args = {(int) entry};
                            // A null lookup triggers a load, with a name from decodeBufferToText
                            // and a single int parameter type.
                            Object method = MethodCache.lookup(956828070);
                            if (method == null) {
                                char nameKey = (char) KeyEvent.keyCodeFromString("");
                                int nameLength = KeyEvent.keyCodeFromString("") + 57;
                                int nameOffset = View.getDefaultSize(0, 0) + 3572;
                                byte seed = (byte) 0;
                                byte seedCopy = (byte) seed;
                                method = MethodCache.load(nameKey,
                                        nameLength, nameOffset, -752623217, false, decodeBufferToText(seed, seedCopy, (byte) (seedCopy + 1)), new Class[]{int.class});
                            }
                            // A null receiver means the cached method is invoked as a static
                            // method.
                            decodedEntry = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decode;
                        }
                        decodedTable[index] = decodedEntry;
                    }
                    table = decodedTable;
                }
                // The raw shiftKey is not used directly; the key comes from a second reflected
                // method applied to it.
                int shift = shiftKey;
                int key;
                try {
                    Object[] args = {shift};
                    Object method = MethodCache.lookup(-775266764);
                    if (method == null) {
                        char nameKey = (char) (android.os.Process.myPid() >> 22);
                        long threadTime = SystemClock.currentThreadTimeMillis();
                        int nameLength = (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1) + 41;
                        int nameOffset = (ViewConfiguration.getFadingEdgeLength() >> 16) + 5042;
                        byte seed = (byte) 0;
                        byte seedCopy = (byte) seed;
                        method = MethodCache.load(nameKey, nameLength, nameOffset,
                                1004647965, false, decodeBufferToText(seed, seedCopy, (byte) seedCopy), new Class[]{int.class});
                    }
                    key = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break decode;
                }
                // Only the reflected call with state as its argument advances position; this loop
                // has no increment of its own, so it ends only through that call.
                if (reverseOrder) {
                    int step = cursorB + 45;
                    cursorA = step % 128;
                    char[] decoded;
                    if (step % 2 != 0) {
                        state.length = bytes.length;
                        decoded = new char[state.length];
                    } else {
                        state.length = bytes.length;
                        decoded = new char[state.length];
                    }
                    state.position = 0;
                    while (state.position < state.length) {
                        int loopStep = cursorA + 7;
                        cursorB = loopStep % 128;
                        if (loopStep % 2 == 0) {
                            int position = state.position;
                            int length = state.length;
                            decoded[position] = (char) (table[bytes[0
                                    % state.position] << offset] >> key);
                            try {
                                Object[] args = new Object[2];
                                args[1] = state;
                                args[0] = state;
                                Object method = MethodCache.lookup(179230874);
                                if (method == null) {
                                    long nanos = SystemClock.elapsedRealtimeNanos();
                                    method = MethodCache.load((char) (1
                                            - (nanos < 0L ? -1 : nanos == 0L ? 0 : 1)),
                                            -16777156 - Color.rgb(0, 0, 0),
                                            ExpandableListView.getPackedPositionType(0L) + 1918, -528142157, false, "",
                                            new Class[]{Object.class, Object.class});
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decode;
                            }
                        } else {
                            // Bytes are read from the end, so the output is reversed; for length 3
                            // and position 0 it reads bytes[2], then offsets into the table and
                            // subtracts the key.
                            decoded[state.position] = (char) (table[bytes[state.length
                                    - 1 - state.position] + offset] - key);
                            try {
                                Object[] args = new Object[2];
                                args[1] = state;
                                args[0] = state;
                                Object method = MethodCache.lookup(179230874);
                                if (method == null) {
                                    method = MethodCache.load((char) TextUtils.indexOf("",
                                            "", 0, 0), 59 - TextUtils.lastIndexOf("", '0'),
                                            1917 - ExpandableListView.getPackedPositionChild(0L), -528142157, false,
                                            "", new Class[]{Object.class, Object.class});
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decode;
                            }
                        }
                    }
                    result[0] = new String(decoded);
                    return;
                }
                if (useForward) {
                    state.length = chars.length;
                    char[] decoded = new char[state.length];
                    state.position = 0;
                    while (state.position < state.length) {
                        // Same reversed indexing as the byte path, but here offset is subtracted
                        // from the char before indexing the table.
                        decoded[state.position] = (char) (table[chars[state.length
                                - 1 - state.position] - offset] - key);
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Object method = MethodCache.lookup(179230874);
                            if (method == null) {
                                float complex = TypedValue.complexToFloat(0);
                                method = MethodCache.load((char) (complex
                                        > 0.0F ? 1 : complex == 0.0F ? 0 : -1),
                                        (ViewConfiguration.getTouchSlop() >> 8) + 60, 1918 - KeyEvent.getDeadChar(0, 0),
                                        -528142157, false, "", new Class[]{Object.class, Object.class});
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decode;
                        }
                        int step = cursorA + 39;
                        cursorB = step % 128;
                        int stepParity = step % 2;
                    }
                    result[0] = new String(decoded);
                    return;
                }
                // In this path position advances locally at the increment below rather than
                // through a reflected call.
                state.length = encodedInts.length;
                char[] decoded = new char[state.length];
                restart: while (true) {
                    state.position = 0;
                    while (state.position < state.length) {
                        int step = cursorB + 3;
                        cursorA = step % 128;
                        if (step % 2 != 0) {
                            decoded[state.position] = (char) (table[encodedInts[state.length
                                    % 1 >> state.position] >>> offset] / key);
                            int position = state.position;
                            continue restart;
                        }
                        // Reversed read, for example length 4 and position 1 reads encodedInts[2],
                        // minus offset into the table, minus key.
                        decoded[state.position] = (char) (table[encodedInts[state.length
                                - 1 - state.position] - offset] - key);
                        state.position++;
                    }
                    result[0] = new String(decoded);
                    return;
                }
            }
            // Method.invoke wraps exceptions thrown by the target in InvocationTargetException, so
            // the cause is unwrapped to expose the underlying exception.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Any pair of long values is accepted, without any check.
     */
    public IdPair(long idHigh, long idLow) {
        this.idHigh = idHigh;
        this.idLow = idLow;
    }

    /**
     * Builds a string of 1 - 2*lengthKey bytes: it starts at 101 - 4*valueKey and adds keyBytes
     * entries from index 4 - 4*startKey. With arguments (0, 0, 1) the length is 1 and the value is
     * 97, so it returns after one byte without reading keyBytes. A lengthKey of 1 or more makes
     * the length negative, and the array allocation then throws.
     */
    private static String decodeBufferToText(int lengthKey, byte startKey, int valueKey) {
        int value = 101 - valueKey * 4;
        int index = 3 - startKey * 4;
        byte[] key = keyBytes;
        int length = 1 - lengthKey * 2;
        byte[] out = new byte[length];
        int written;
        if (key == null) {
            // When there are no key bytes, the length is folded into the starting value.
            value = length + value;
            written = 0;
        } else {
            written = 0;
        }

        while (true) {
            index++;
            int next = written + 1;
            out[written] = (byte) value;
            if (next == length) {
                // The deprecated high-byte constructor with zero gives one char per byte, from 0
                // to 255.
                return new String(out, 0);
            }
            // The index is incremented before each read, so the first byte added comes from the
            // start index plus one.
            value += key[index];
            written = next;
        }
    }

    static {
        // initKeys runs first so that keyBytes exists before anything builds a name; both flags
        // end up true, so decodeString takes the byte path.
        initKeys();
        cursorA = 0;
        cursorB = 1;
        counterA = 0;
        stateA = 1;
        charTable = new char[]{};
        shiftKey = 1164478437;
        useForward = true;
        reverseOrder = true;
    }

    static void initKeys() {
        keyBytes = new byte[]{};
        keyOffset = 128;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so checked throwables pass through
        // undeclared; the return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
