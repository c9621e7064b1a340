/*
 * Holds five public int styling fields plus static routines that turn encoded text into class,
 * method and field names and then call those members through reflection. createDeviceProbe is the
 * main path: it decodes names with decodeRotated and decodeCipher, calls methods on the Context,
 * walks an array of entries, parses each entry's bytes, and compares a value from each parsed
 * result against two expected objects. decodeRotated and decodeCipher fetch per-character helper
 * methods from MethodCache by numeric id and share the decodeStateA and decodeStateB round
 * counters. decodeStringA and decodeStringB read the static byte tables, which the static
 * initializer assigns before any method can run. Reflective failures are unwrapped to their cause
 * and rethrown through sneakyThrow, except in createDeviceProbe, which swallows them and returns
 * its unchanged default.
 */
package com.jalvolia.sdk;

import io.unico.sdk.capture.MethodCache;
import io.unico.sdk.capture.DecodeState;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;

public final class JalvoLiaFrameCustomization {

    /**
     * Byte table read by decodeStringA and by applyDefaultFlag, which takes entry 9 to build
     * decodeStringA's arguments; it is assigned in initEncodedTableA during static initialization.
     */
    private static byte[] encodedTableA = null;
    private static int encodedTableAKey = 0;

    /**
     * Byte table read by decodeStringB; decodeRotated and decodeCipher read entry 3 to build
     * decodeStringB's arguments when MethodCache has no cached method, so it must be set before
     * the first decode.
     */
    private static byte[] encodedTableB = null;
    private static int encodedTableBKey = 0;

    /**
     * Round counters written by decodeRotated and decodeCipher. Each write sets one counter to the
     * other plus a constant, reduced modulo 128, so both stay in 0..127 while they start
     * non-negative. They are static and updated without synchronization, so concurrent decodes
     * interleave their writes.
     */
    private static int decodeStateA;

    private static int decodeStateB;

    /**
     * Round counters advanced only by applyDefaultFlag; its arithmetic is traced there.
     */
    private static int flagsA;

    private static int flagsB;

    /**
     * Passed unchanged as the second int argument to the per-character helper in decodeRotated, so
     * every character of every decodeRotated call is mapped with the same value.
     */
    private static int seedA;

    /**
     * The three masks below are each XORed with the same 64-bit constant inside decodeCipher and
     * then XORed into every decoded character. The result is cast to char, so only their low 16
     * bits reach the output.
     */
    private static long cipherMaskLong;

    private static int cipherMaskInt;

    private static char cipherMaskChar;

    public int borderColor = Color.parseColor("");
    public int backgroundColor = -1;
    public int borderWidth = -1;
    public int cornerRadius = -1;
    public int elevation = 0;

    static {
        // The table assignments must happen here, because decodeRotated and decodeCipher read
        // encodedTableB[3] and applyDefaultFlag reads encodedTableA[9]. A static initializer
        // finishes before any static method of the class can be called from outside.
        initEncodedTableB();
        // With these starting values, the first decodeRotated call on non-null text sets
        // decodeStateA to (1 + 29) % 128 = 30.
        decodeStateA = 0;
        decodeStateB = 1;
        initEncodedTableA();
        flagsA = 0;
        flagsB = 1;
        // Fixed value that decodeRotated hands to its character helper as the key for every
        // character.
        seedA = 1503485216;
        cipherMaskLong = -7339826944099888324L;
        cipherMaskInt = 1276498748;
        cipherMaskChar = '\ucdbc';
    }

    // Decodes a string by offsetting each char, rotating the result and optionally reversing it.
    private static void decodeRotated(int rotation, String encoded, int offset, boolean reverse, int length, Object[] out) {
        // The whole body sits in one try block so that any Throwable, checked or not, leaves
        // through sneakyThrow and the method needs no throws clause.
        try {
            int parity = 2 % 2;
            Object source;
            // For null input the source stays null and the cast succeeds. The first read of
            // encodedChars then throws NullPointerException when length is above 0, and that
            // exception is rethrown through sneakyThrow.
            if (encoded != null) {
                // Advances the shared round counter; the modulo keeps decodeStateA in 0..127.
                int round = decodeStateB + 29;
                decodeStateA = round % 128;
                int roundParity = round % 2;
                source = encoded.toCharArray();
            } else {
                source = encoded;
            }
            char[] encodedChars = (char[]) source;
            // DecodeState carries index, current and shift. The same object is handed to the
            // reflective helpers, so they see and update the loop position.
            DecodeState state = new DecodeState();
            // The output length comes from the caller, not from the encoded text. A length greater
            // than encoded.length makes the character read throw ArrayIndexOutOfBoundsException,
            // and a smaller one leaves trailing encoded characters unused.
            char[] decoded = new char[length];
            state.index = 0;
            Throwable failure;
            // Each pass maps one character. The loop ends either by returning once state.index
            // reaches length or by a labeled break with failure set.
            decode: while (true) {
                // Rotation and reversal run only after every character has been mapped, because
                // both rearrange the whole array.
                if (state.index >= length) {
                    // A rotation of 0 or less keeps the order as mapped. A rotation greater than
                    // length makes System.arraycopy throw, because the destination offset length -
                    // shift would be negative.
                    if (rotation > 0) {
                        int round = decodeStateA + 57;
                        decodeStateB = round % 128;
                        int roundParity = round % 2;
                        state.shift = rotation;
                        // A scratch copy is needed because the rotated ranges overlap in the
                        // original array; copying within decoded directly would overwrite
                        // characters before they were moved.
                        char[] copy = new char[length];
                        System.arraycopy(decoded, 0, copy, 0, length);
                        // Rotates left by shift. For example, with length 5, shift 2 and "abcde",
                        // the first two characters land at positions 3 and 4, characters 2..4 land
                        // at 0..2, and the result is "cdeab".
                        System.arraycopy(copy, 0, decoded, length - state.shift, state.shift);
                        System.arraycopy(copy, state.shift, decoded, 0, length - state.shift);
                    }
                    // Reversal runs after rotation, so the order of the two steps matters: "cdeab"
                    // from the rotation example becomes "baedc".
                    if (reverse) {
                        char[] reversed = new char[length];
                        // Resets the position, because the mapping loop left state.index at
                        // length.
                        state.index = 0;
                        int round = decodeStateB + 97;
                        decodeStateA = round % 128;
                        int roundParity = round % 2;
                        // No statement here changes state.index. The loop depends on the helper
                        // invoked with state to move it forward, just as the mapping loop does.
                        while (state.index < length) {
                            reversed[state.index] = decoded[length - state.index - 1];
                            try {
                                Object[] args = new Object[2];
                                args[1] = state;
                                args[0] = state;
                                // MethodCache.find returns null when the method with this id has
                                // not been loaded; MethodCache.load then builds it from the given
                                // arguments and parameter types. The mapping loop uses the same
                                // id, so both loops share one cached helper.
                                Object method = MethodCache.find(48964377);
                                if (method == null) {
                                    int start = TextUtils.indexOf("", "", 0) + 1600;
                                    long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                    char mark = (char) ((currentThreadTimeMillis < -1L ? -1
                                            : currentThreadTimeMillis == -1L ? 0 : 1) - 1);
                                    int span = TextUtils.getTrimmedLength("") + 24;
                                    // The byte arguments for decodeStringB come from
                                    // encodedTableB[3], so they depend on the table contents
                                    // rather than on constants in this method.
                                    byte first = (byte) (encodedTableB[3] - 1);
                                    byte second = (byte) first;
                                    method = MethodCache.load(start, mark, span, 717293314, false, decodeStringB(first, second, (byte) second),
                                            new Class[]{Object.class, Object.class});
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable caught) {
                                // Records the failure and jumps past both loops to the unwrapping
                                // code at the end of the method.
                                failure = caught;
                                break decode;
                            }
                        }
                        // Swaps in the reversed array so the output string is built from it.
                        decoded = reversed;
                    }
                    // The result goes back through out[0] rather than a return value; callers pass
                    // a one-element array and read slot 0.
                    out[0] = new String(decoded);
                    return;
                }
                // Stores the raw encoded character in the shared state so the helpers can read it.
                state.current = encodedChars[state.index];
                // Adds the offset and truncates to 16 bits. For example, offset 3 turns 'a' (97)
                // into 100, 'd', before the helper maps it.
                decoded[state.index] = (char) (offset + state.current);
                int pos = state.index;
                char ch = decoded[pos];
                // The key is the fixed seedA, so each character's result depends only on its
                // offset value and this constant.
                int key = seedA;
                char charValue;
                try {
                    Object[] args = new Object[2];
                    args[1] = key;
                    args[0] = (int) ch;
                    // Looks up a helper taking two ints and returning a Character. Its result
                    // replaces the offset character, so each final character is that helper
                    // applied to (encoded char + offset, seedA).
                    Object method = MethodCache.find(-1033045001);
                    if (method == null) {
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        int start = 748 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1);
                        char mark = (char) Color.alpha(0);
                        int span = 24 - (ViewConfiguration.getTouchSlop() >> 8);
                        byte first = encodedTableB[3];
                        byte second = (byte) first;
                        method = MethodCache.load(start, mark, span, -364453908, false, decodeStringB((byte) (first - 1), second, (byte) (second - 1)),
                                new Class[]{int.class, int.class});
                    }
                    // The returned Object is cast to Character and unboxed. A different return
                    // type throws ClassCastException, which the catch block records like any other
                    // failure.
                    charValue = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable caught) {
                    failure = caught;
                    break;
                }
                decoded[pos] = charValue;
                try {
                    Object[] args = new Object[2];
                    args[1] = state;
                    args[0] = state;
                    Object method = MethodCache.find(48964377);
                    if (method == null) {
                        int start = 1600 - Color.red(0);
                        char mark = (char) (KeyEvent.getMaxKeyCode() >> 16);
                        int span = 24 - View.resolveSizeAndState(0, 0, 0);
                        byte first = (byte) (encodedTableB[3] - 1);
                        byte second = (byte) first;
                        method = MethodCache.load(start, mark, span, 717293314, false, decodeStringB(first, second, (byte) second),
                                new Class[]{Object.class, Object.class});
                    }
                    ((Method) method).invoke(null, args);
                    // Returns to the top of the loop, where the advanced state.index is checked
                    // against length.
                    continue;
                } catch (Throwable caught) {
                    failure = caught;
                }
                // Reached only after a failure has been recorded, so failure is never null at the
                // unwrapping code.
                break;
            }
            // Method.invoke wraps an exception thrown by the helper in InvocationTargetException.
            // Rethrowing its cause exposes the helper's own exception, while lookup or cast
            // errors, which have no cause, are rethrown as they are.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // Passes the throwable on unchanged; the method declares no checked exceptions.
            throw sneakyThrow(undeclared);
        }
    }

    // Decodes a string against a key and a substitution table that both change per char.
    private static void decodeCipher(int shift, String encoded, String keyText, String tableText, char seed, Object[] out) {
        // Same single-try pattern as decodeRotated: every Throwable leaves through sneakyThrow.
        try {
            int parity = 2 % 2;
            // A null table text leaves tableChars null, and reading its length below then throws
            // NullPointerException.
            char[] tableChars = (char[]) (tableText != null ? tableText.toCharArray() : tableText);
            Object keySource;
            if (keyText != null) {
                int round = decodeStateA + 75;
                decodeStateB = round % 128;
                if (round % 2 == 0) {
                    keySource = keyText.toCharArray();
                    int trap = 13 / 0;
                } else {
                    keySource = keyText.toCharArray();
                }
            } else {
                keySource = keyText;
            }
            // A null key text gives a null keyChars, and keyChars.length then throws
            // NullPointerException.
            char[] keyChars = (char[]) keySource;
            Object encodedSource;
            if (encoded != null) {
                int round = decodeStateA + 77;
                decodeStateB = round % 128;
                if (round % 2 == 0) {
                    encoded.toCharArray();
                    ((Object) null).hashCode();
                    throw null;
                }
                encodedSource = encoded.toCharArray();
            } else {
                encodedSource = encoded;
            }
            char[] encodedChars = (char[]) encodedSource;
            // MixState carries index and value between this loop and the reflective helpers; value
            // is copied into the key buffer at the end of each step.
            MixState state = new MixState();
            int keyLength = keyChars.length;
            // Works on copies, because each step writes into keyBuffer and tableBuffer at keySlot.
            char[] keyBuffer = new char[keyLength];
            int tableLength = tableChars.length;
            char[] tableBuffer = new char[tableLength];
            System.arraycopy(keyChars, 0, keyBuffer, 0, keyLength);
            System.arraycopy(tableChars, 0, tableBuffer, 0, tableLength);
            // The seed is folded into the first key character and the shift into the third table
            // character. This requires at least one key character and at least three table
            // characters, otherwise ArrayIndexOutOfBoundsException is raised.
            keyBuffer[0] ^= seed;
            tableBuffer[2] += (char) shift;
            int dataLength = encodedChars.length;
            char[] decoded = new char[dataLength];
            state.index = 0;
            // One pass per encoded character. Unlike decodeRotated, this loop moves state.index
            // forward itself at the end of each successful step.
            while (state.index < dataLength) {
                int round = decodeStateB + 35;
                decodeStateA = round % 128;
                int roundParity = round % 2;
                Throwable failure;
                // Labeled block: a successful step ends with continue, and any failure leaves it
                // with break, reaching the unwrapping code that follows the block.
                step: {
                    int slot;
                    int keySlot;
                    try {
                        Object[] args = {state};
                        // The first helper returns slot, an index into tableBuffer, and the second
                        // returns keySlot, an index into both buffers. Both must be in range for
                        // the buffer accesses below.
                        Object method = MethodCache.find(538366173);
                        if (method == null) {
                            int start = ExpandableListView.getPackedPositionChild(0L) + 1961;
                            char mark = (char) (Color.rgb(0, 0, 0) + 16777216);
                            int span = 24 - (ViewConfiguration.getTouchSlop() >> 8);
                            byte first = encodedTableB[3];
                            byte second = (byte) (first - 1);
                            method = MethodCache.load(start, mark, span, 138212550, false, decodeStringB(second, (byte) (second | 7), (byte) (first - 1)),
                                    new Class[]{Object.class});
                        }
                        slot = (Integer) ((Method) method).invoke(null, args);
                        Object[] nextArgs = {state};
                        Object nextMethod = MethodCache.find(-1843751245);
                        if (nextMethod == null) {
                            nextMethod = MethodCache.load(3677 - View.MeasureSpec.getSize(0),
                                    (char) (21023 - (ViewConfiguration.getKeyRepeatTimeout() >> 16)),
                                    View.MeasureSpec.getSize(0) + 24, -1171213656, false, "",
                                    new Class[]{Object.class});
                        }
                        keySlot = (Integer) ((Method) nextMethod).invoke(null, nextArgs);
                    } catch (Throwable caught) {
                        failure = caught;
                        break step;
                    }
                    // Cycles over the first four key characters. For example, index 5 uses key
                    // character 1, so once the data is longer than three characters the key needs
                    // at least four. The largest product, 65535 * 32718 = 2144174130, still fits
                    // in an int.
                    int keyProduct = keyBuffer[state.index % 4] * 32718;
                    char tableChar = tableBuffer[slot];
                    try {
                        // The return value of this helper is not read. The only state used later
                        // in the step is state.value, which is copied into keyBuffer after the
                        // next helper returns.
                        Object[] args = new Object[3];
                        args[2] = (int) tableChar;
                        args[1] = keyProduct;
                        args[0] = state;
                        Object method = MethodCache.find(-2031800156);
                        if (method == null) {
                            int start = 678 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
                            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                            char mark = (char) (29097
                                    - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1));
                            int span = 23 - TextUtils.getCapsMode("", 0, 0);
                            byte first = encodedTableB[3];
                            byte second = (byte) (first - 1);
                            method = MethodCache.load(start, mark, span, -1362160449, false, decodeStringB(second, (byte) (second | 8), (byte) (first - 1)),
                                    new Class[]{Object.class, int.class, int.class});
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable caught) {
                        failure = caught;
                        break step;
                    }
                    // Uses the key character at keySlot rather than the cyclic index, so the
                    // product depends on the slot the helper chose.
                    int slotProduct = keyBuffer[keySlot] * 32718;
                    char slotChar = tableBuffer[slot];
                    char charValue;
                    try {
                        Object[] args = new Object[2];
                        args[1] = (int) slotChar;
                        args[0] = slotProduct;
                        Object method = MethodCache.find(107380057);
                        if (method == null) {
                            method = MethodCache.load((ViewConfiguration.getScrollDefaultDelay() >> 16) + 190,
                                    (char) (Color.rgb(0, 0, 0) + 16777216), 24 - Gravity.getAbsoluteGravity(0, 0),
                                    776755522, false, "", new Class[]{int.class, int.class});
                        }
                        charValue = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable caught) {
                        failure = caught;
                        break step;
                    }
                    // Writes the new table and key entries at keySlot. Every character therefore
                    // depends on all earlier steps, and decoding must run from index 0 in order.
                    tableBuffer[keySlot] = charValue;
                    keyBuffer[keySlot] = state.value;
                    // XORs the encoded character with the updated key character and the three
                    // masked constants; (char) (int) keeps the low 16 bits of the long result.
                    decoded[state.index] = (char) (int) (encodedChars[state.index] ^ keyBuffer[keySlot] ^ (cipherMaskLong ^ 0x9a23b2484c15d33cL)
                            ^ (int) (cipherMaskInt ^ 0x9a23b2484c15d33cL)
                            ^ (char) (int) (cipherMaskChar ^ 0x9a23b2484c15d33cL));
                    state.index++;
                    continue;
                }
                // Unwraps InvocationTargetException to the helper's exception when there is one;
                // otherwise the recorded failure itself is thrown.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
            // Returns the result through out[0], as decodeRotated does.
            out[0] = new String(decoded);
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Reads a public static field of RuntimeFlags.Flag and passes it, with a null Context, to a
     * public static method whose class and method names are decoded from encodedTableA. Along the
     * way it advances flagsA and flagsB.
     */
    private static void applyDefaultFlag() {
        try {
            int parity = 2 % 2;
            int current = flagsB;
            // Since (a | b) * 2 - (a ^ b) equals a + b, and masked plus merged equals current +
            // 0x13, round is flagsB + 19. With the initial flagsB of 1, round is 20, which is
            // even, and flagsA becomes 20.
            int masked = current & 0x13;
            int merged = current | 0x13;
            int round = ((masked | merged) << 1) - (merged ^ masked);
            flagsA = round % 128;
            if (round % 2 != 0) {
                RuntimeFlags.Flag.class.getField("").get(null);
                throw null;
            }
            // Passing null to get works because the field is static. A missing field throws
            // NoSuchFieldException, which the outer catch rethrows through sneakyThrow.
            Object flag = RuntimeFlags.Flag.class.getField("").get(null);
            // -2 - ~x equals x - 1, so nextRound is flagsB + 107. With flagsB at 1, flagsA becomes
            // 108.
            int nextRound = -2 - ~(flagsB + 108);
            flagsA = nextRound % 128;
            int roundParity = nextRound % 2;
            try {
                Object[] args = new Object[2];
                args[1] = flag;
                args[0] = null;
                // Reading entry 9 requires the table to hold at least ten bytes.
                byte[] table = encodedTableA;
                byte first = table[9];
                byte second = (byte) first;
                Object[] className = new Object[1];
                // Both decodeStringA calls derive their three arguments from that one table byte,
                // so changing the table changes the decoded names.
                decodeStringA((byte) (first - 1), second, (byte) -second, className);
                Class<?> target = Class.forName((String) className[0]);
                byte third = (byte) table[9];
                byte fourth = (byte) (third - 1);
                Object[] methodName = new Object[1];
                decodeStringA(third, fourth, (byte) (fourth | 0x10), methodName);
                // getMethod finds only public methods whose parameter types are exactly (Context,
                // RuntimeFlags.Flag).
                Method method = target.getMethod((String) methodName[0], Context.class, RuntimeFlags.Flag.class);
                method.setAccessible(true);
                // The receiver is null because the method is static. args[0] is also null, so the
                // Context parameter receives null and the flag goes in second.
                method.invoke(null, args);
            } catch (Throwable e) {
                // Unwraps InvocationTargetException so the invoked method's own exception
                // propagates.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            int state = flagsA;
            int shared = state & 0x33;
            // exclusive is state ^ 0x33 and doubled is twice state & 0x33, and the following line
            // adds them, so next equals state + 51. With flagsA at 108, that gives 159, and flagsB
            // becomes 159 % 128 = 31.
            int exclusive = (state | 0x33) & ~shared;
            int doubled = -(-(shared << 1));
            int next = (exclusive ^ doubled) + ((exclusive & doubled) << 1);
            flagsB = next % 128;
            int nextParity = next % 2;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // Returns {int[]{token or token ^ 1}, null, int[]{token}, int[]{mixed nonce}};
    // the first slot is token ^ 1 only when a parsed entry equals one of the expected values.
    public static Object[] createDeviceProbe(Context context, int token, int nonce) {
        // A null Context skips all reflection: both token slots keep the token unchanged, and only
        // the nonce slot is mixed, using elapsedRealtime.
        if (context == null) {
            Object[] result = new Object[4];
            // The assignment inside the cast stores the same int[1] in result[0] and in the local,
            // so writing through the local fills the result.
            int[] primary = (int[]) (result[0] = new int[1]);
            int[] secondary = (int[]) (result[2] = new int[1]);
            result[3] = new int[1];
            ((int[]) secondary)[0] = token;
            ((int[]) primary)[0] = token;
            result[1] = null;
            int term2 = (int) SystemClock.elapsedRealtime();
            int term3 = ~term2;
            // Mixed boolean-arithmetic expression over elapsedRealtime. Its value is
            // time-dependent, so the nonce slot differs between calls with the same arguments.
            int term4 = -763923824 + ~(0xcb082b89 | term3) * 979 + (term2 | 0x1c85079b) * -979
                    + (~(term2 | 0xcb082b89) | ~(term3 | 0x1c85079b)) * 979;
            int term5 = term4 * -665 + nonce * 334;
            int term6 = ~term4;
            int term7 = -(-(term6 * -333));
            int term8 = ~token;
            // (a & b) + (a | b) equals a + b, and - ~x - 1 equals x, so this sums term5, term7 and
            // another token-dependent product modulo 2^32.
            int term9 = (term5 & term7) + (term5 | term7) - ~-(-((~(term6 | term8) | ~(nonce | token)) * 333)) - 1;
            int term10 = ~term4;
            int term11 = ~(token & term10 | term10 ^ token);
            int term12 = ~(nonce & term8 | term8 ^ nonce);
            int term13 = -(-((term11 & term12 | term11 ^ term12) * 333));
            // Another a + b identity; term14 is the value fed into the xorshift below.
            int term14 = (term9 & term13) + (term13 | term9);
            // xorshift mixing (13, 17, 5)
            int term15 = term14 << 13;
            // (a | b) & ~(a & b) equals a ^ b, so this computes x ^= x << 13. For x = 1 the steps
            // give 8193, then 8193, since 8193 >>> 17 is 0, and then 8193 ^ 262176 = 270369.
            int term16 = (term15 | term14) & ~(term14 & term15);
            int term17 = term16 >>> 17;
            // ~a & b | ~b & a is also a ^ b, so this computes x ^= x >>> 17.
            int term18 = ~term16 & term17 | ~term17 & term16;
            int term19 = term18 << 5;
            ((int[]) result[3])[0] = ~term18 & term19 | ~term19 & term18;
            return result;
        }
        // Covers the whole non-null path. The catch at its end is empty, so any failure, including
        // a ClassNotFoundException or a helper error, falls through to the default result with the
        // token unchanged.
        try {
            int indexOf = TextUtils.indexOf("", "", 0, 0);
            int term2 = indexOf * -574;
            // The term variables here and below only produce integer arguments for the decode
            // calls. They rely on identities such as (a ^ b) + ((a & b) << 1) = a + b and ((a | b)
            // << 1) - (a ^ b) = a + b.
            int term3 = (term2 ^ 0xffffc138) + ((term2 & ~0x3ec7) << 1);
            int term4 = ~indexOf;
            int negToken = ~token;
            int term6 = ~(term4 & negToken | term4 ^ negToken);
            int term7 = ~(0xffffffe3 | token);
            int term8 = (term6 ^ term7 | term6 & term7) * 1150;
            int term9 = ~indexOf;
            int term10 = ~(term9 & token | term9 ^ token);
            int invToken = ~token;
            int term12 = ~(invToken ^ indexOf | indexOf & invToken);
            int term13 = ((term3 | term8) << 1) - (term8 ^ term3)
                    - ~((~(~0x1c & token | 0xffffffe3 ^ token) | ~(negToken ^ 0x1c | negToken & 0x1c)) * -575) - 1
                    + (term10 ^ term12 | term12 & term10) * 575;
            int lastIndexOf = TextUtils.lastIndexOf("", '0', 0);
            int term14 = lastIndexOf * -563 + 142380;
            int term15 = ~lastIndexOf;
            int term16 = ~(0xffffff03 ^ invToken | ~0xfc & invToken);
            int term17 = (~(token ^ 0xfc | token & 0xfc) | (term15 ^ term16 | term16 & term15)) * -564;
            int term18 = ((term14 | term17) << 1) - (term17 ^ term14);
            int term19 = term15 | 0xfc;
            int term20 = -(-(~(term19 & token | term19 ^ token) * 1128));
            int term21 = ~(term15 ^ negToken | term15 & negToken);
            int term22 = ~(lastIndexOf ^ 0xfc | lastIndexOf & 0xfc);
            float maxVolume = AudioTrack.getMaxVolume();
            int term23 = -(maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1);
            Object[] arrayTypeName = new Object[1];
            // Decodes the name of the component type for the expected array, with reversal
            // enabled.
            decodeRotated(term13, "",
                    (term18 ^ term20) + ((term20 & term18) << 1) + (term21 & term22 | term21 ^ term22) * 564, true,
                    ((term23 | 0x27) << 1) - (term23 ^ 0x27), arrayTypeName);
            // The array has exactly two slots, which matches the fixed bound of 2 in the
            // comparison loop further down.
            Object[] expected = (Object[]) Array.newInstance(Class.forName((String) arrayTypeName[0]), 2);
            int term24 = 12 - ~-(byte) KeyEvent.getModifierMetaStateMask();
            int term25 = -Color.alpha(0);
            int term26 = (term25 ^ 0xf5) + ((term25 & 0xf5) << 1);
            int offsetBefore = TextUtils.getOffsetBefore("", 0);
            // The sampled value feeds the length argument of the next decodeRotated call through
            // the terms below.
            int entropy = Entropy.Source.sample();
            int term27 = offsetBefore * 371 + 11501;
            int term28 = ~entropy;
            int term29 = ~(0xffffffe0 ^ term28 | ~0x1f & term28);
            int term30 = ~offsetBefore;
            int term31 = ~(term30 ^ entropy | term30 & entropy);
            int term32 = -(-((term29 ^ term31 | term31 & term29) * -370));
            int term33 = ~(term30 ^ term28 | term28 & term30);
            int term34 = ~(~0x1f & entropy | 0xffffffe0 ^ entropy);
            int term35 = term33 & term34 | term33 ^ term34;
            int term36 = offsetBefore ^ 0x1f | offsetBefore & 0x1f;
            int term37 = ~term36;
            int term38 = (term27 ^ term32) + ((term27 & term32) << 1) + (term35 & term37 | term35 ^ term37) * -370;
            int term39 = ~term36 * 370;
            Object[] firstText = new Object[1];
            // Decodes the text passed to the constructor of the first expected value; reversal is
            // off here.
            decodeRotated(term24, "",
                    term26, false, ((term38 | term39) << 1) - (term39 ^ term38), firstText);
            String firstKey = (String) firstText[0];
            Object firstExpected;
            try {
                Object[] ctorArgs = {firstKey};
                int resolveOpacity = Drawable.resolveOpacity(0, 0);
                int entropyB = Entropy.Source.sample();
                int term40 = resolveOpacity * -109;
                int term41 = ~resolveOpacity;
                int term42 = ~(entropyB & 0x1c | entropyB ^ 0x1c);
                int term43 = ~(resolveOpacity ^ 0x1c | resolveOpacity & 0x1c);
                int term44 = (term40 & 0xc24) + (term40 | 0xc24) - ~((term41 & term42 | term41 ^ term42) * -220) - 1
                        - ~-(-((term42 & term43 | term43 ^ term42) * 220)) - 1;
                int term45 = ~resolveOpacity;
                int term46 = -(-((~(term45 & 0x1c | term45 ^ 0x1c) | ~(~0x1c & resolveOpacity | 0xffffffe3 ^ resolveOpacity))
                        * 110));
                int term47 = ((term44 | term46) << 1) - (term46 ^ term44);
                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                int term48 = -(zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1);
                int term49 = term48 * 141;
                int term50 = (term49 & ~0x112a3) + (term49 | 0xfffeed5c) - ~((token | 0xfc) * 140) - 1;
                int term51 = ~term48;
                int term52 = ~(term51 & 0xfc | term51 ^ 0xfc);
                int term53 = ~(invToken & 0xfc | invToken ^ 0xfc);
                int term54 = -(-((term52 & term53 | term52 ^ term53) * -280));
                int term55 = ~(~0xfc & term48 | 0xffffff03 ^ term48);
                int term56 = ~(invToken | term48);
                int term57 = ~term48;
                int term58 = term57 & 0xfc | term57 ^ 0xfc;
                int term59 = -(-(ViewConfiguration.getLongPressTimeout() >> 16));
                Object[] typeName = new Object[1];
                decodeRotated(term47, "",
                        ((term50 | term54) << 1) - (term54 ^ term50) + (~(term58 & token | term58 ^ token) | (term55 & term56 | term55 ^ term56)) * 140, true,
                        (term59 ^ 0x26) + ((term59 & 0x26) << 1), typeName);
                // Creates the expected value through a constructor taking one String. The class
                // must have such a constructor, or NoSuchMethodException ends the probe with the
                // default result.
                firstExpected = Class.forName((String) typeName[0]).getDeclaredConstructor(String.class).newInstance(ctorArgs);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            // Storing an object that is not of the array's component type throws
            // ArrayStoreException, which the outer catch swallows.
            expected[0] = firstExpected;
            long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
            int term40 = -(elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1);
            int term41 = Color.alpha(0) + 245;
            int lastIndexOfRange = TextUtils.lastIndexOf("", '0', 0, 0);
            Object[] secondText = new Object[1];
            // The second expected value is built in the same way as the first: a decoded key text,
            // then a decoded class name and its String constructor.
            decodeRotated((term40 ^ 0xd) + ((term40 & 0xd) << 1),
                    "",
                    term41, true, (lastIndexOfRange ^ 0x20) + ((lastIndexOfRange & 0x20) << 1), secondText);
            String secondKey = (String) secondText[0];
            Object secondExpected;
            try {
                Object[] ctorArgs = {secondKey};
                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                int term42 = -(-(elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1));
                int term43 = (term42 ^ 0x1b) + ((term42 & 0x1b) << 1);
                int term44 = -(-TextUtils.getOffsetBefore("", 0));
                int term45 = ((term44 | 0xfb) << 1) - (term44 ^ 0xfb);
                int term46 = -Color.rgb(0, 0, 0);
                int term47 = term46 * -109;
                int term48 = (term47 ^ 0x9100107a) + ((term47 & 0x9100107a) << 1);
                int term49 = ~term46;
                int term50 = ~(token ^ 0xff000026 | token & ~0xffffd9);
                int term51 = -(-((term49 & term50 | term49 ^ term50) * -220));
                int term52 = ~(term46 | 0xff000026);
                int term53 = ((term48 | term51) << 1) - (term51 ^ term48) - ~((term52 & term50 | term52 ^ term50) * 220) - 1;
                int term54 = ~term46;
                int term55 = ~(term54 & ~0xffffd9 | term54 ^ 0xff000026);
                int term56 = ~(term46 | 0xffffd9);
                int term57 = -(-((term56 & term55 | term55 ^ term56) * 110));
                Object[] typeName = new Object[1];
                decodeRotated(term43, "",
                        term45, true, ((term53 | term57) << 1) - (term57 ^ term53), typeName);
                secondExpected = Class.forName((String) typeName[0]).getDeclaredConstructor(String.class).newInstance(ctorArgs);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            expected[1] = secondExpected;
            // Obtained by calling a no-argument method on the Context; the returned object is the
            // receiver of the two-argument call made later.
            Object contextService;
            try {
                int term42 = -TextUtils.getOffsetAfter("", 0);
                char mark = (char) (ViewConfiguration.getLongPressTimeout() >> 16);
                Object[] className = new Object[1];
                decodeCipher((term42 ^ 0xb5a24a0d) + ((term42 & 0xb5a24a0d) << 1),
                        "",
                        "", "", mark, className);
                Class<?> type = Class.forName((String) className[0]);
                int term43 = -(-ExpandableListView.getPackedPositionType(0L));
                int term44 = (term43 ^ 0x10) + ((term43 & 0x10) << 1);
                int term45 = android.os.Process.myPid() >> 22;
                int term46 = ~term45;
                int term47 = ~(term46 | 0x104);
                int term48 = term45 * 193 + 50180 + (term47 & invToken | invToken ^ term47) * -192;
                int term49 = ~(term46 & ~0x104 | term46 ^ 0xfffffefb);
                int term50 = ~(0xfffffefb ^ invToken | ~0x104 & invToken);
                int term51 = -(-((term49 ^ term50 | term49 & term50) * -384));
                int term52 = ((term48 | term51) << 1) - (term48 ^ term51);
                int term53 = ~term45;
                int term54 = term53 & ~0x104 | term53 ^ 0xfffffefb;
                int term55 = 0xfffffefb ^ negToken | ~0x104 & negToken;
                int term56 = ~(term54 & token | term54 ^ token) | ~(term55 & term45 | term55 ^ term45);
                int term57 = ~(term45 & 0x104 | term45 ^ 0x104 | token);
                int term58 = (term57 & term56 | term56 ^ term57) * 192;
                int term59 = 16 - TextUtils.lastIndexOf("", '0', 0, 0);
                Object[] methodName = new Object[1];
                decodeRotated(term44, "",
                        ((term52 | term58) << 1) - (term58 ^ term52), false, term59, methodName);
                // A null parameter-type array in getMethod and a null argument array in invoke are
                // both treated as empty, so this calls a public no-argument method.
                contextService = type.getMethod((String) methodName[0], null).invoke(context, null);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            // A second no-argument method of the Context; its result becomes the first argument of
            // the two-argument call below.
            Object contextName;
            try {
                int term42 = -TextUtils.getTrimmedLength("");
                int term43 = term42 * 960;
                int term44 = ((term43 | 0xdfbb7ca7) << 1) - (term43 ^ 0xdfbb7ca7);
                int term45 = ~(0x4a5db5f2 | invToken);
                int term46 = ~(term42 ^ token | term42 & token);
                int term47 = -(-((term45 & term46 | term45 ^ term46) * 959));
                int term48 = (term44 & term47) + (term47 | term44);
                int term49 = (term48 & 0x6af36a72) + (0x6af36a72 | term48);
                int term50 = ~(0x4a5db5f2 | token);
                int term51 = ~(term42 & negToken | negToken ^ term42);
                int term52 = -(-((term51 & term50 | term50 ^ term51) * 959));
                char mark = (char) KeyEvent.normalizeMetaState(0);
                Object[] className = new Object[1];
                decodeCipher((term49 ^ term52) + ((term52 & term49) << 1),
                        "",
                        "", "", mark, className);
                Class<?> type = Class.forName((String) className[0]);
                long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                int term53 = packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1;
                float volumeLimit = AudioTrack.getMaxVolume();
                int term54 = -(volumeLimit > 0.0F ? 1 : volumeLimit == 0.0F ? 0 : -1);
                Object[] methodName = new Object[1];
                decodeCipher(term53, "",
                        "", "", (char) (((term54 | 0x823a) << 1) - (term54 ^ 0x823a)), methodName);
                contextName = type.getMethod((String) methodName[0], null).invoke(context, null);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            Object details;
            try {
                Object[] callArgs = new Object[2];
                // The int 64 is boxed to Integer, and Method.invoke unboxes it for the int
                // parameter declared in getMethod.
                callArgs[1] = 64;
                callArgs[0] = contextName;
                int term42 = -(-ExpandableListView.getPackedPositionType(0L));
                char mark = (char) (android.os.Process.myPid() >> 22);
                Object[] className = new Object[1];
                decodeCipher((term42 & 0x4e26b8fb) + (term42 | 0x4e26b8fb),
                        "",
                        "", "", mark, className);
                Class<?> type = Class.forName((String) className[0]);
                int term43 = ViewConfiguration.getMaximumFlingVelocity() >> 16;
                int packedPositionGroup = ExpandableListView.getPackedPositionGroup(0L);
                int term44 = packedPositionGroup * 714;
                int term45 = (term44 & ~0x8a6657) + (term44 | 0xff7599a8);
                int term46 = ~(~packedPositionGroup | negToken);
                int term47 = ~packedPositionGroup;
                int term48 = ~(term47 & 0x31c3 | term47 ^ 0x31c3);
                int term49 = 0xffffce3c | packedPositionGroup;
                int term50 = (term46 & term48 | term46 ^ term48 | ~(term49 & token | term49 ^ token)) * -713;
                int term51 = packedPositionGroup & ~0x31c3 | 0xffffce3c ^ packedPositionGroup;
                Object[] methodName = new Object[1];
                decodeCipher(term43, "",
                        "", "",
                        (char) ((term45 ^ term50) + ((term50 & term45) << 1) + ~(term51 & token | term51 ^ token) * 1426
                        + ~(0xffffce3c ^ negToken | ~0x31c3 & negToken) * 713), methodName);
                // Called on contextService, not on the Context, with parameter types (String, int)
                // matching callArgs.
                details = type.getMethod((String) methodName[0], String.class, int.class).invoke(contextService, callArgs);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            float scrollFriction = ViewConfiguration.getScrollFriction();
            int term42 = -(scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1);
            int term43 = term42 * -51;
            int term44 = invToken ^ term42 | invToken & term42;
            int term45 = (term43 & 0x3ef) + (term43 | 0x3ef) + ~(term44 & 0x13 | term44 ^ 0x13) * 52;
            int term46 = ~(~0x13 & invToken | 0xffffffec ^ invToken);
            int term47 = ~(0xffffffec | term42);
            int term48 = term46 & term47 | term46 ^ term47;
            int term49 = ~(invToken ^ term42 | invToken & term42);
            int term50 = -(-((term48 & term49 | term48 ^ term49) * -52));
            int term51 = (term45 ^ term50) + ((term50 & term45) << 1);
            int term52 = ~term42;
            int term53 = ~(term52 & negToken | term52 ^ negToken);
            int term54 = ~(~term42 | 0x13);
            int term55 = -(-((term54 & term53 | term53 ^ term54) * 52));
            int term56 = 256 - ~KeyEvent.getDeadChar(0, 0);
            int term57 = -(-(ViewConfiguration.getDoubleTapTimeout() >> 16));
            Object[] holderName = new Object[1];
            // Decodes the name of the class that declares the array field read from details.
            decodeRotated(((term51 | term55) << 1) - (term55 ^ term51),
                    "",
                    term56, false, (term57 ^ 0x1e) + ((term57 & 0x1e) << 1), holderName);
            Class<?> holderType = Class.forName((String) holderName[0]);
            float minVolume = AudioTrack.getMinVolume();
            int term58 = minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1;
            int term59 = term58 * 51;
            int term60 = (term59 ^ 0xffffff3c) + ((term59 & ~0xc3) << 1);
            int term61 = (term58 ^ token | term58 & token) * -50;
            int term62 = (term60 & term61) + (term61 | term60);
            int term63 = ~term58;
            int term64 = term63 & ~4 | term63 ^ 0xfffffffb;
            int term65 = 0xfffffffb ^ negToken | ~4 & negToken;
            int term66 = (~(term64 & token | term64 ^ token) | ~(term65 & term58 | term65 ^ term58)) * 50;
            int term67 = ~(0xfffffffb ^ invToken | ~4 & invToken);
            int term68 = ~(0xfffffffb | term58);
            int term69 = term67 & term68 | term67 ^ term68;
            int term70 = ~(term58 & negToken | negToken ^ term58);
            int term71 = -(-TextUtils.lastIndexOf("", '0'));
            int size = View.MeasureSpec.getSize(0);
            int term72 = size * 530;
            int term73 = ~(invToken ^ size | invToken & size);
            int term74 = ~(size ^ 0xa | size & 0xa);
            int term75 = (term72 ^ 0x422) + ((term72 & 0x422) << 1) + 5300 + (term73 & term74 | term73 ^ term74) * 529;
            int term76 = (~(size & token | size ^ token) | 0xfffffff5) * 529;
            Object[] fieldName = new Object[1];
            decodeRotated(((term62 | term66) << 1) - (term66 ^ term62) - ~((term70 & term69 | term69 ^ term70) * 50) - 1,
                    "", (term71 & 0x10e) + (term71 | 0x10e), true,
                    ((term75 | term76) << 1) - (term76 ^ term75), fieldName);
            // The field must hold a reference array, or the cast throws ClassCastException, which
            // is swallowed. An empty array skips the loop and returns the default. All names
            // inside the loop are decoded again for each entry.
            for (Object entry : (Object[]) holderType.getField((String) fieldName[0]).get(details)) {
                int term77 = Color.blue(0) + 5;
                int term78 = -TextUtils.indexOf("", "");
                int entropyC = Entropy.Source.sample();
                int term79 = term78 * -518 - 112924;
                int term80 = ~term78;
                int term81 = ~(~entropyC | term80);
                int term82 = (term81 & 0xda | term81 ^ 0xda) * 519;
                int term83 = ~entropyC;
                int term84 = term83 & term80 | term80 ^ term83;
                int term85 = ~(term84 & 0xda | term84 ^ 0xda);
                int term86 = term78 | 0xda;
                int term87 = ~(term86 & entropyC | term86 ^ entropyC);
                int term88 = ~(entropyC | 0xda);
                int term89 = -(android.os.Process.myTid() >> 22);
                Object[] factoryText = new Object[1];
                // Decodes the String argument for the static factory method.
                decodeRotated(term77, "",
                        (term79 & term82) + (term82 | term79) + (term85 & term87 | term85 ^ term87) * -519
                        - ~-(-((term88 & term78 | term78 ^ term88) * 519)) - 1, false, ((term89 | 5) << 1) - (term89 ^ 5), factoryText);
                String factoryKey = (String) factoryText[0];
                Object factory;
                try {
                    Object[] args = {factoryKey};
                    int capsMode = TextUtils.getCapsMode("", 0, 0);
                    long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                    int term90 = 261 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1);
                    int term91 = 37 - (android.os.Process.myPid() >> 22);
                    Object[] className = new Object[1];
                    decodeRotated((capsMode ^ 0x1a) + ((capsMode & 0x1a) << 1),
                            "",
                            term90, false, term91, className);
                    Class<?> type = Class.forName((String) className[0]);
                    int term92 = 980294321 - ~ImageFormat.getBitsPerPixel(0);
                    char mark = (char) (KeyEvent.getMaxKeyCode() >> 16);
                    Object[] methodName = new Object[1];
                    decodeCipher(term92, "",
                            "", "", mark, methodName);
                    // invoke with a null receiver requires a static method taking one String.
                    factory = type.getMethod((String) methodName[0], String.class).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                byte[] entryBytes;
                try {
                    double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                    int term90 = (convertQuartSecToDecDegrees > 0.0 ? 1 : convertQuartSecToDecDegrees == 0.0 ? 0 : -1) + 19;
                    long nanosNow = SystemClock.elapsedRealtimeNanos();
                    int term91 = -(nanosNow < 0L ? -1 : nanosNow == 0L ? 0 : 1);
                    int entropyD = Entropy.Source.sample();
                    int term92 = term91 * -500 - 130500;
                    int term93 = ~(0xfffffefa | term91);
                    int term94 = ~term91;
                    int term95 = term94 & 0x105 | term94 ^ 0x105;
                    int term96 = ~(term95 & entropyD | term95 ^ entropyD);
                    int term97 = -(-((term96 & term93 | term93 ^ term96) * 501));
                    int term98 = (term92 & term97) + (term97 | term92);
                    int term99 = ~term91;
                    int term100 = -(-(~(term99 ^ 0xfffffefa | term99 & ~0x105) * 1002));
                    int term101 = ~entropyD;
                    int term102 = term99 & term101 | term99 ^ term101;
                    int resolveSizeAndState = View.resolveSizeAndState(0, 0, 0);
                    Object[] className = new Object[1];
                    decodeRotated(term90, "",
                            (term98 & term100) + (term98 | term100) - ~-(-(~(term102 & 0x105 | term102 ^ 0x105) * 501)) - 1, true,
                            (resolveSizeAndState & 0x1c) + (resolveSizeAndState | 0x1c), className);
                    Class<?> type = Class.forName((String) className[0]);
                    int term103 = -TextUtils.indexOf("", "");
                    int entropyE = Entropy.Source.sample();
                    int term104 = term103 * 302 - 1274868045;
                    int term105 = ~term103;
                    int term106 = ~entropyE;
                    int term107 = ~(term105 ^ term106 | term105 & term106);
                    int term108 = -(-((term107 ^ 0xf0972489 | term107 & 0xf0972489) * -602));
                    int term109 = ~term103;
                    int term110 = ~(term109 ^ 0xf68db76 | term109 & 0xf68db76);
                    int term111 = ~(entropyE & term105 | term105 ^ entropyE);
                    int term112 = term111 & term110 | term110 ^ term111;
                    int term113 = term103 & term106 | term106 ^ term103;
                    int term114 = ~(term113 & 0xf0972489 | term113 ^ 0xf0972489);
                    int term115 = (term104 & term108) + (term104 | term108) - ~((term114 & term112 | term112 ^ term114) * -301) - 1;
                    int term116 = -(-(~(term106 ^ 0xf0972489 | term106 & 0xf0972489) * 301));
                    float complexToFloat = TypedValue.complexToFloat(0);
                    char mark = (char) (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
                    Object[] methodName = new Object[1];
                    decodeCipher((term115 ^ term116) + ((term115 & term116) << 1),
                            "",
                            "", "", mark, methodName);
                    // A no-argument method on the entry that must return byte[], or the cast
                    // fails.
                    entryBytes = (byte[]) type.getMethod((String) methodName[0], null).invoke(entry, null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // Wraps the bytes so they can be passed where the parse method expects an
                // InputStream.
                ByteArrayInputStream stream = new ByteArrayInputStream(entryBytes);
                Object parsed;
                try {
                    Object[] args = {stream};
                    int term90 = (android.os.Process.myPid() >> 22) + 26;
                    float complexToFloat = TypedValue.complexToFloat(0);
                    int term91 = -(-(complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1));
                    int term92 = -View.resolveSizeAndState(0, 0, 0);
                    Object[] className = new Object[1];
                    decodeRotated(term90, "",
                            (term91 ^ 0x104) + ((term91 & 0x104) << 1), false, (term92 & 0x25) + (term92 | 0x25), className);
                    Class<?> type = Class.forName((String) className[0]);
                    int term93 = -(ViewConfiguration.getTouchSlop() >> 8);
                    int term94 = ((term93 | 7) << 1) - (term93 ^ 7);
                    float volumeLimit = AudioTrack.getMaxVolume();
                    int term95 = volumeLimit > 0.0F ? 1 : volumeLimit == 0.0F ? 0 : -1;
                    int term96 = term95 * -500;
                    int term97 = (term96 & ~0x1ffb7) + (term96 | 0xfffe0048);
                    int term98 = ~(~0x106 & term95 | 0xfffffef9 ^ term95);
                    int term99 = ~term95;
                    int term100 = term99 ^ 0x106 | term99 & 0x106;
                    int term101 = ~(term100 & token | term100 ^ token);
                    int term102 = -(-((term98 & term101 | term98 ^ term101) * 501));
                    int term103 = ((term97 | term102) << 1) - (term102 ^ term97) + ~(~term95 | 0xfffffef9) * 1002
                            - ~-(-(~(term99 ^ invToken | term99 & invToken | 0x106) * 501)) - 1;
                    int term104 = -TextUtils.indexOf("", '0', 0);
                    int term105 = ~term104;
                    int term106 = ~(term105 & ~0x12 | term105 ^ 0xffffffed);
                    int term107 = ~term104;
                    int term108 = ~(term107 ^ negToken | term107 & negToken);
                    int term109 = term106 ^ term108 | term106 & term108 | ~(0xffffffed ^ invToken | ~0x12 & invToken);
                    int term110 = term104 | 0x12;
                    int term111 = ~(term110 & token | term110 ^ token);
                    int term112 = term104 * 85 + 1530 + (term109 & term111 | term109 ^ term111) * -84;
                    int term113 = ~(~0x12 & token | 0xffffffed ^ token);
                    int term114 = -(-((term113 & term104 | term104 ^ term113 | ~(negToken ^ 0x12 | negToken & 0x12)) * -84));
                    int term115 = (term112 & term114) + (term112 | term114);
                    int term116 = ~(invToken | 0x12);
                    int term117 = ~(term104 & 0x12 | term104 ^ 0x12);
                    int term118 = -(-((term117 & term116 | term116 ^ term117) * 84));
                    Object[] methodName = new Object[1];
                    decodeRotated(term94, "",
                            term103, false, (term115 ^ term118) + ((term118 & term115) << 1), methodName);
                    // Invoked on the factory object with the stream; the parsed result is the
                    // receiver for the value lookup in the inner loop.
                    parsed = type.getMethod((String) methodName[0], InputStream.class).invoke(factory, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                int length = expected.length;
                // Compares the parsed value against both expected values in order, so the first
                // expected value is checked before the second.
                for (int index = 0; index < 2; index++) {
                    Object candidate = expected[index];
                    Object parsedValue;
                    try {
                        int term91 = 10 - View.resolveSize(0, 0);
                        float volumeLimit = AudioTrack.getMaxVolume();
                        int term92 = volumeLimit > 0.0F ? 1 : volumeLimit == 0.0F ? 0 : -1;
                        int term93 = term92 * -947;
                        int term94 = ~term92;
                        int term95 = ~(0xffffff01 | token);
                        int term96 = (term93 & 0x3ad96) + (term93 | 0x3ad96) + (term95 & term94 | term94 ^ term95) * -948
                                + ~(term94 & ~0xfe | term94 ^ 0xffffff01 | negToken) * -948;
                        int term97 = -(-((term92 | 0xffffff01) * 948));
                        int term98 = -Drawable.resolveOpacity(0, 0);
                        Object[] className = new Object[1];
                        decodeRotated(term91, "",
                                (term96 ^ term97) + ((term97 & term96) << 1), true, (term98 & 0x22) + (term98 | 0x22), className);
                        Class<?> type = Class.forName((String) className[0]);
                        int term99 = KeyEvent.getDeadChar(0, 0) + 626556420;
                        char mark = (char) (ViewConfiguration.getDoubleTapTimeout() >> 16);
                        Object[] methodName = new Object[1];
                        decodeCipher(term99, "",
                                "", "", mark, methodName);
                        // The value is fetched again for each candidate through a no-argument
                        // method on the parsed object.
                        parsedValue = type.getMethod((String) methodName[0], null).invoke(parsed, null);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    // Uses the expected object's equals method. The first match returns at once,
                    // so later entries are never parsed.
                    if (candidate.equals(parsedValue)) {
                        Object[] result = new Object[4];
                        int[] primary = (int[]) (result[0] = new int[1]);
                        int[] secondary = (int[]) (result[2] = new int[1]);
                        result[3] = new int[1];
                        ((int[]) secondary)[0] = token;
                        ((int[]) primary)[0] = token ^ 1;
                        result[1] = null;
                        int term91 = ~android.os.Process.myTid();
                        // Thread-id-based term; with term93, which adds 16, it is added to the
                        // nonce before the same 13/17/5 xorshift as in the other return paths.
                        int term92 = 1871732061 + ~(0x3fef7bf9 | term91) * 52
                                + (~(0x19af7919 | term91) | (~(0xc8329d07 | term91) | 0x264002e0)) * -52
                                + (~(term91 | 0xe65086e6) | 0x8221901) * 52;
                        int term93 = (term92 ^ 0x10) + ((term92 & 0x10) << 1);
                        // (a & b) + (a | b) equals a + b, so this is nonce + term93.
                        int term94 = (nonce & term93) + (nonce | term93);
                        int term95 = term94 << 13;
                        int term96 = term95 & ~term94 | ~term95 & term94;
                        int term97 = term96 >>> 17;
                        int term98 = ~term96 & term97 | ~term97 & term96;
                        int term99 = term98 << 5;
                        ((int[]) result[3])[0] = ~term98 & term99 | ~term99 & term98;
                        return result;
                    }
                }
            }
        } catch (Throwable e) {}
        // Reached when no entry matched either expected value, when the entry array was empty, or
        // when any step above threw. Both token slots keep the token.
        Object[] result = new Object[4];
        int[] primary = (int[]) (result[0] = new int[1]);
        int[] secondary = (int[]) (result[2] = new int[1]);
        result[3] = new int[1];
        ((int[]) secondary)[0] = token;
        ((int[]) primary)[0] = token;
        result[1] = null;
        int myTid = android.os.Process.myTid();
        int term2 = 1379216530 + (~(~myTid | 0xedff23df) | 0xc084000e) * -591 + (myTid | 0xedff23df) * 591;
        // (x << 1) - x equals x modulo 2^32, so term3 is just term2.
        int term3 = -(-((term2 << 1) - term2));
        // Sum of nonce and term3 by the (a & b) + (a | b) identity; this is the input to the
        // xorshift.
        int term4 = (nonce & term3) + (nonce | term3);
        int term5 = term4 << 13;
        // Each of the three steps applies the a ^ b identity, giving x ^= x << 13, x ^= x >>> 17
        // and x ^= x << 5 on the seeded nonce.
        int term6 = term5 & ~term4 | ~term5 & term4;
        int term7 = term6 >>> 17;
        int term8 = ~term6 & term7 | ~term7 & term6;
        int term9 = term8 << 5;
        ((int[]) result[3])[0] = ~term8 & term9 | ~term9 & term8;
        return result;
    }

    /**
     * Builds a string of 1 - 2 * count bytes. The first byte is start + 110, and each later byte
     * adds the next encodedTableB entry, starting at index 4 - 3 * offset. The parameters are
     * short, so byte arguments widen. A count of 0 gives length 1, and a positive count gives a
     * length of 0 or less, for which the first write throws.
     */
    private static String decodeStringB(byte count, short start, short offset) {
        byte[] encodedTable = encodedTableB;
        int length = 1 - count * 2;
        int index = 4 - offset * 3;
        int value = start + 110;
        byte[] newTable = new byte[length];
        int pos;
        if (encodedTable == null) {
            value = length + value;
            index++;
            pos = 0;
        } else {
            pos = 0;
        }
        while (true) {
            int next = pos + 1;
            newTable[pos] = (byte) value;
            // The check comes after the write, so at least one byte is always produced. A length
            // of 1 returns without reading the table.
            if (next == length) {
                // The high-byte String constructor makes each char the byte & 0xff, so the values
                // lie in 0..255; a byte of -1 becomes char 255.
                return new String(newTable, 0);
            }
            // The running value is cast to byte when stored, so sums wrap. For example, 120 + 10 =
            // 130 is stored as -126 and appears as char 130.
            value += encodedTable[index];
            index++;
            pos = next;
        }
    }

    /**
     * Builds a string of 18 - 17 * count bytes: count 1 gives length 1 and count 0 gives 18. The
     * first byte is 100 - start, and the table index starts at offset + 4. The result goes back
     * through out[0].
     */
    private static void decodeStringA(byte count, int start, int offset, Object[] out) {
        int length = 18 - count * 17;
        int value = 100 - start;
        byte[] encodedTable = encodedTableA;
        int index = offset + 4;
        byte[] newTable = new byte[length];
        int pos;
        if (encodedTable == null) {
            value = length + -index + 3;
            pos = 0;
        } else {
            pos = 0;
        }
        while (true) {
            int next = pos + 1;
            newTable[pos] = (byte) value;
            // As in decodeStringB, the length check follows the write, so a length of 1 returns
            // the single byte 100 - start without touching the table.
            if (next == length) {
                out[0] = new String(newTable, 0);
                return;
            }
            // Unlike decodeStringB, the index advances before the read, so the first entry used is
            // offset + 5.
            index++;
            // Each step subtracts the table entry and adds 3. For example, from 100 an entry of 3
            // leaves 100, and an entry of 5 gives 98.
            value = value + -encodedTable[index] + 3;
            pos = next;
        }
    }

    /**
     * Package-private and called by the static initializer. Calling it again reassigns the table
     * and its key for every later decodeStringA call.
     */
    static void initEncodedTableA() {
        encodedTableA = new byte[]{};
        encodedTableAKey = 129;
    }

    /**
     * Same pattern for encodedTableB, which decodeStringB reads and from whose entry 3 the two
     * reflective decoders derive their arguments.
     */
    static void initEncodedTableB() {
        encodedTableB = new byte[]{};
        encodedTableBKey = 94;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the throwable is thrown as it is, checked or
        // not. The RuntimeException return type lets callers write throw sneakyThrow(e), so the
        // compiler treats that path as ending.
        throw (T) thrown;
    }
}
