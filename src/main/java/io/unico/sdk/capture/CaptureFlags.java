/*
 * Holds three boolean flags that are set once by the constructor. It exposes them through getters,
 * value equality, a hash code and a text form. Each accessor also moves two shared static
 * counters, sessionState and startState, by adding a constant and taking the result modulo 128.
 * The counters therefore change on every call and are not guarded for use across threads. toString
 * builds its three labels with decodeString, which offsets each character, passes it through a
 * method loaded by reflection and cached in MethodCache, and can then rotate and reverse the
 * buffer. decodeName builds method names from keyBytes, which the static initializer fills before
 * any counter is set.
 */
package io.unico.sdk.capture;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;

public final class CaptureFlags {
    /**
     * Table read by decodeName while it builds a name; it is assigned by initKeys.
     */
    private static byte[] keyBytes;
    private static int keyOffset;
    // Counters of the string decoder
    private static int decodeCounter;
    private static int decodeStep;
    // Counters shared by the accessors
    private static int sessionState;
    private static int startState;
    /**
     * Seed passed with every character to the mixing method in decodeString; the static
     * initializer sets it.
     */
    private static int seedValue;
    /**
     * The three flags are final and assigned only in the constructor; equals, hashCode and
     * toString read all three.
     */
    private final boolean flagA;
    private final boolean flagB;
    private final boolean flagC;

    /**
     * Returns flagA after moving the counters: startState becomes (sessionState + 69) mod 128,
     * then sessionState becomes that value plus 49, mod 128. Example: from sessionState 0,
     * startState becomes 69 and sessionState becomes 118.
     */
    public final boolean getFlagA() {
        int i = 2 % 2;
        int next = sessionState + 69;
        int state = next % 128;
        startState = state;
        if (next % 2 == 0) {
            throw null;
        }
        boolean value = this.flagA;
        state += 49;
        sessionState = state % 128;
        int stateParity = state % 2;
        return value;
    }

    /**
     * Returns flagB after moving the counters: sessionState becomes (startState + 43) mod 128,
     * then startState becomes that value plus 43, mod 128. Example: from the initial startState 1,
     * sessionState becomes 44 and startState becomes 87.
     */
    public final boolean getFlagB() {
        int i = 2 % 2;
        int next = startState + 43;
        int state = sessionState = next % 128;
        int nextParity = next % 2;
        boolean value = this.flagB;
        int after = state + 43;
        startState = after % 128;
        if (after % 2 == 0) {
            int trap = 64 / 0;
        }
        return value;
    }

    /**
     * Returns flagC; both startState writes start from the same read of sessionState, so
     * startState ends at (sessionState + 67) mod 128 and sessionState itself is unchanged.
     * Example: sessionState 0 leaves startState at 67.
     */
    public final boolean getFlagC() {
        int i = 2 % 2;
        int session = sessionState;
        int first = session + 3;
        startState = first % 128;
        int firstParity = first % 2;
        boolean value = this.flagC;
        int second = session + 67;
        startState = second % 128;
        if (second % 2 == 0) {
            int trap = 28 / 0;
        }
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        int i = 2 % 2;
        // On entry sessionState becomes (startState + 87) mod 128, whatever the outcome of the
        // comparison.
        int start = startState;
        int next = start + 87;
        int state = next % 128;
        sessionState = state;
        int nextParity = next % 2;
        // The identity check comes first, so an object always equals itself without its flags
        // being read.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CaptureFlags)) {
            state += 125;
            startState = state % 128;
            return state % 2 == 0;
        }
        CaptureFlags other = (CaptureFlags) obj;
        // Flags are compared in the order A, B, C, and the method returns false at the first one
        // that differs.
        if (this.flagA != other.flagA) {
            start += 29;
            sessionState = start % 128;
            int startParity = start % 2;
            return false;
        }
        if (this.flagB != other.flagB) {
            return false;
        }
        return this.flagC == other.flagC;
    }

    @Override
    public int hashCode() {
        int i = 2 % 2;
        int next = sessionState + 55;
        int state = next % 128;
        startState = state;
        int nextParity = next % 2;
        // The hash follows the usual 31-multiplier scheme over the three flags, with 1 for true
        // and 0 for false. Example: flagA true, flagB false, flagC true gives (1 * 31 + 0) * 31 +
        // 1 = 962, and all false gives 0.
        int flagAValue = this.flagA ? 1 : 0;
        int flagCHash = 1;
        int result = (flagAValue != 0 ? 1 : flagAValue) * 31;
        int flagBValue = this.flagB ? 1 : 0;
        if (flagBValue != 0) {
            int step = state + 125;
            sessionState = step % 128;
            if (step % 2 != 0) {
                flagBValue = 0;
            } else {
                flagBValue = 1;
            }
        }
        int result2 = (result + flagBValue) * 31;
        int flagCValue = this.flagC ? 1 : 0;
        if (flagCValue != 0) {
            state += 37;
            sessionState = state % 128;
            int stateParity = state % 2;
        } else {
            // flagCHash starts at 1, so it is replaced with 0 only when flagC is false.
            flagCHash = flagCValue;
        }
        return result2 + flagCHash;
    }

    // Decodes an encoded string of the given length; the result is stored in out[0].
    private static void decodeString(int shift, String source, int length, boolean reverse, int base, Object[] out) {
        try {
            int i = 2 % 2;
            int step = decodeCounter + 1;
            decodeStep = step % 128;
            Object sourceChars;
            if (step % 2 == 0) {
                int trap = 14 / 0;
                if (source == null) {
                    sourceChars = source;
                } else {
                    sourceChars = source.toCharArray();
                }
            } else if (source == null) {
                sourceChars = source;
            } else {
                sourceChars = source.toCharArray();
            }
            // A null source leaves input null, so a positive length fails at the first character
            // read, and that failure leaves through the outer catch.
            char[] input = (char[]) sourceChars;
            DecodeState state = new DecodeState();
            // decoded has exactly length slots, so source must supply at least length characters.
            char[] decoded = new char[length];
            state.index = 0;
            Throwable failure;
            decode:
            while (true) {
                // Once every position has been processed, the buffer is post-processed and
                // published instead of read further.
                if (state.index >= length) {
                    // A positive shift rotates the buffer left by shift places. Example: length 5,
                    // shift 2 turns "abcde" into "cdeab", because copy[0..2) goes to the tail and
                    // copy[2..5) goes to the front. shift must not exceed length.
                    if (shift > 0) {
                        int shiftStep = decodeCounter + 71;
                        decodeStep = shiftStep % 128;
                        int shiftParity = shiftStep % 2;
                        state.shift = shift;
                        char[] copy = new char[length];
                        System.arraycopy(decoded, 0, copy, 0, length);
                        System.arraycopy(copy, 0, decoded, length - state.shift, state.shift);
                        System.arraycopy(copy, state.shift, decoded, 0, length - state.shift);
                    }
                    if (reverse) {
                        char[] reversed = new char[length];
                        state.index = 0;
                        // The loop body has no increment of state.index, so the loop ends only
                        // because the invoked method changes that index after each copy.
                        while (state.index < length) {
                            int reverseStep = decodeStep + 5;
                            decodeCounter = reverseStep % 128;
                            if (reverseStep % 2 != 0) {
                                reversed[state.index] = decoded[state.index + length + 1];
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = state;
                                    args[0] = state;
                                    // Advances the decoder state to the next position
                                    Object method = MethodCache.find(470427367);
                                    // The method is looked up by its numeric id in MethodCache
                                    // first and is loaded only when the cache has no entry for it.
                                    if (method == null) {
                                        char key = (char) (ViewConfiguration.getKeyRepeatTimeout() >> 16);
                                        int nameStart = 57 - (android.os.Process.myTid() >> 22);
                                        int nameEnd = 3571 - TextUtils.indexOf("", '0', 0, 0);
                                        byte nameOffset = (byte) 0;
                                        byte nameSize = (byte) nameOffset;
                                        method = MethodCache.load(key, nameStart, nameEnd, -165556530, false,
                                                decodeName(nameOffset, nameSize, (byte) nameSize),
                                                new Class[]{Object.class, Object.class});
                                    }
                                    ((Method) method).invoke(null, args);
                                } catch (Throwable e) {
                                    // Any reflective failure is kept in failure and ends the whole
                                    // decode; the handling after the loop then throws it.
                                    failure = e;
                                    break decode;
                                }
                            } else {
                                // Copies from the mirrored position, so "cdeab" becomes "baedc".
                                reversed[state.index] = decoded[length - state.index - 1];
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = state;
                                    args[0] = state;
                                    Object method = MethodCache.find(470427367);
                                    if (method == null) {
                                        char key = (char) TextUtils.indexOf("", "", 0);
                                        int nameStart = Color.argb(0, 0, 0, 0) + 57;
                                        int nameEnd = 3572 - View.resolveSize(0, 0);
                                        byte nameOffset = (byte) 0;
                                        byte nameSize = (byte) nameOffset;
                                        method = MethodCache.load(key, nameStart, nameEnd, -165556530, false,
                                                decodeName(nameOffset, nameSize, (byte) nameSize),
                                                new Class[]{Object.class, Object.class});
                                    }
                                    ((Method) method).invoke(null, args);
                                } catch (Throwable e) {
                                    failure = e;
                                    break decode;
                                }
                            }
                        }
                        decoded = reversed;
                    }
                    // The result is passed back through the one-slot array, and callers read it
                    // from out[0].
                    out[0] = new String(decoded);
                    return;
                }
                int charStep = decodeCounter + 45;
                decodeStep = charStep % 128;
                int charParity = charStep % 2;
                // Each output character starts as the input character plus base. Example: base 128
                // and an input code of 5 give 133 before mixing.
                state.current = input[state.index];
                decoded[state.index] = (char) (base + state.current);
                int position = state.index;
                char plain = decoded[position];
                int seed = seedValue;
                char mixed;
                try {
                    Object[] args = new Object[2];
                    args[1] = seed;
                    args[0] = (int) plain;
                    // Mixes the character with the seed
                    Object method = MethodCache.find(-800889433);
                    if (method == null) {
                        method = MethodCache.load((char) (ViewConfiguration.getMaximumDrawingCacheSize()
                                >> 24), (ViewConfiguration.getScrollDefaultDelay() >> 16) + 61,
                                1450 - (ViewConfiguration.getDoubleTapTimeout() >> 16), 979930510, false, "",
                                new Class[]{int.class, int.class});
                    }
                    // The mixing method takes the character code and seedValue as ints and returns
                    // a boxed Character, which is unboxed here.
                    mixed = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    failure = e;
                    break;
                }
                // The mixed character replaces the offset one at the same position before the
                // state is advanced.
                decoded[position] = mixed;
                try {
                    Object[] args = new Object[2];
                    args[1] = state;
                    args[0] = state;
                    Object method = MethodCache.find(470427367);
                    if (method == null) {
                        char key = (char) TextUtils.getCapsMode("", 0, 0);
                        int nameStart = ExpandableListView.getPackedPositionGroup(0L) + 57;
                        int nameEnd = 3572 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
                        byte nameOffset = (byte) 0;
                        byte nameSize = (byte) nameOffset;
                        method = MethodCache.load(key, nameStart, nameEnd, -165556530, false,
                                decodeName(nameOffset, nameSize, (byte) nameSize),
                                new Class[]{Object.class, Object.class});
                    }
                    ((Method) method).invoke(null, args);
                    // On success control goes back to the length test; only a caught failure falls
                    // through to the break.
                    continue;
                } catch (Throwable e) {
                    failure = e;
                }
                break;
            }
            // Reflection wraps exceptions thrown by the invoked method, so the wrapped cause is
            // thrown when there is one, and the wrapper itself otherwise.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // Every throwable, checked or not, leaves the method unchanged through rethrow, so the
            // signature needs no throws clause.
            throw rethrow(undeclared);
        }
    }

    @Override
    public String toString() {
        int i = 2 % 2;
        // Each label's shift, length and base come from platform calls combined with fixed
        // offsets, and the three labels are decoded in order.
        int firstShift = 13 - (ViewConfiguration.getScrollBarSize() >> 8);
        int firstLength = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 24;
        int firstBase = TextUtils.indexOf("", "", 0) + 128;
        Object[] objArr = new Object[1];
        decodeString(firstShift, "", firstLength, true, firstBase, objArr);
        // The decoded label is interned, so equal labels share one String instance.
        String intern = ((String) objArr[0]).intern();
        boolean valueA = this.flagA;
        int secondShift = 3 - ExpandableListView.getPackedPositionGroup(0L);
        int secondLength = 13 - ExpandableListView.getPackedPositionGroup(0L);
        int secondBase = 118 - TextUtils.indexOf("", "");
        Object[] objArr2 = new Object[1];
        decodeString(secondShift, "", secondLength, false, secondBase, objArr2);
        String intern2 = ((String) objArr2[0]).intern();
        boolean valueB = this.flagB;
        long threadTime = SystemClock.currentThreadTimeMillis();
        // The three-way comparison yields -1, 0 or 1, so a positive thread time gives a shift of 9
        // and zero gives 8.
        int thirdShift = (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1) + 8;
        long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
        // The sign of the packed position makes thirdLength 13, 12 or 11.
        int thirdLength = 12 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1);
        int thirdBase = 114 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
        Object[] objArr3 = new Object[1];
        decodeString(thirdShift, "", thirdLength, false, thirdBase, objArr3);
        // Builds the text as label, flagA, label, flagB, label, flagC, with each boolean appended
        // as "true" or "false".
        String str = intern + valueA + intern2 + valueB
                + ((String) objArr3[0]).intern() + this.flagC + "";
        // sessionState becomes (startState + 83) mod 128 before the text is returned.
        int next = startState + 83;
        sessionState = next % 128;
        if (next % 2 != 0) {
            int trap = 14 / 0;
        }
        return str;
    }

    /**
     * Stores the three flags as given, with no checks; a new instance is the only way to get
     * different flag values.
     */
    public CaptureFlags(boolean flagA, boolean flagB, boolean flagC) {
        this.flagA = flagA;
        this.flagB = flagB;
        this.flagC = flagC;
    }

    // Builds a method name from the key table.
    private static String decodeName(int seed, byte offset, short size) {
        // Callers pass 0 as the seed, so the running value starts at 73.
        int value = seed * 2 + 73;
        byte[] key = keyBytes;
        // The output has size * 4 + 1 bytes. With size 0, which every caller passes, the loop
        // writes one byte and returns without reading key.
        int last = size * 4;
        int position = 3 - offset * 3;
        byte[] bArr = new byte[last + 1];
        int index = -1;
        // When key is null the start position is folded into the value; an assigned table, even an
        // empty one, skips this.
        if (key == null) {
            value += position;
            index = -1;
        }
        while (true) {
            index++;
            position++;
            bArr[index] = (byte) value;
            if (index == last) {
                // The String(byte[], int) constructor with a high byte of 0 turns each byte into
                // the char with the same low 8 bits.
                return new String(bArr, 0);
            }
            // Each further byte is a running sum: the previous value plus the next key entry.
            value = key[position] + value;
        }
    }

    static {
        // initKeys runs first, so keyBytes is set before any counter is given its starting value.
        // decodeCounter, decodeStep, sessionState and startState then start at 0, 1, 0 and 1.
        initKeys();
        decodeCounter = 0;
        decodeStep = 1;
        sessionState = 0;
        startState = 1;
        seedValue = 1068980517;
    }

    /**
     * Assigns keyBytes an empty table and keyOffset 167; the static initializer calls it.
     */
    static void initKeys() {
        keyBytes = new byte[]{};
        keyOffset = 167;
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is erased at run time, so the cast has no effect and the original throwable is thrown
        // as is. The RuntimeException return type lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
