/*
 * Holds an immutable pair of doubles, a real and an imaginary part, with value equality, hashing
 * and a text form. The accessors and the Object overrides also step a set of static counters that
 * all instances share; each update keeps a counter in 0..127 through % 128. toString builds its
 * fixed text pieces at runtime by passing int arrays to decrypt. decrypt runs a 16-round Feistel
 * scheme over 64-bit blocks and fetches its round steps reflectively through MethodCache.
 * decodeString rebuilds short strings from the byte deltas that the static initializer installs.
 */
package io.unico.sdk.capture;

import android.graphics.PointF;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;

public final class ComplexValue {
    /**
     * Byte deltas read by decodeString. initStringTable sets this during class initialization.
     */
    private static byte[] stringTable = null;
    private static int stringKey = 0;
    /**
     * These four counters are static, so every instance and every call moves the same values.
     */
    private static int counterA;
    private static int counterB;
    private static int stateIndex;
    private static int stateLimit;
    /**
     * decrypt reads this field twice: once to fix the key length and once to supply the key
     * values, after converting each entry through the cached int method.
     */
    private static int[] encodedInts;
    private final double real;
    private final double imaginary;

    static {
        // This runs before any other static code can use stringTable, so decodeString finds a
        // table once the class is initialized.
        initStringTable();
        counterA = 0;
        counterB = 1;
        stateIndex = 0;
        stateLimit = 1;
        encodedInts = new int[]{};
    }

    public ComplexValue(double real, double imaginary) {
        this.real = real;
        this.imaginary = imaginary;
    }

    /**
     * Returns the stored real part. The arithmetic before it only moves the shared counters.
     */
    public final double getReal() {
        int zero = 2 % 2;
        int limit = stateLimit;
        int counter = limit + 69;
        // The later assignment overwrites this one, so stateIndex ends as (stateLimit + 9) % 128;
        // for example, a stateLimit of 1 gives 10.
        stateIndex = counter % 128;
        int parity = counter % 2;
        double value = this.real;
        int nextCounter = limit + 9;
        stateIndex = nextCounter % 128;
        int nextParity = nextCounter % 2;
        return value;
    }

    /**
     * Returns the stored imaginary part and leaves stateLimit at (stateIndex + 121) % 128; with a
     * stateIndex of 0 that is 121.
     */
    public final double getImaginary() {
        int zero = 2 % 2;
        int index = stateIndex;
        int counter = index + 27;
        stateLimit = counter % 128;
        if (counter % 2 == 0) {
            throw null;
        }
        double value = this.imaginary;
        index += 121;
        stateLimit = index % 128;
        int parity = index % 2;
        return value;
    }

    // Decodes packed ints into a string through a 16-round Feistel cipher with reflectively loaded steps
    private static void decrypt(int[] encoded, int length, Object[] result) {
        try {
            int zero = 2 % 2;
            // state carries the block position and the left and right halves between this loop and
            // the reflectively invoked round steps, which receive it as their arguments.
            CipherState state = new CipherState();
            char[] block = new char[4];
            // Each int holds two chars, so the output has room for twice the input length. The
            // caller's length later trims it.
            char[] output = new char[encoded.length * 2];
            int[] table = encodedInts;
            Throwable failure;
            decode: {
                // When the table exists, each visited entry goes through the cached int-to-int
                // method, and the converted copy replaces the table. Its length becomes the key
                // length.
                if (table != null) {
                    int counter = counterB + 65;
                    counterA = counter % 128;
                    int tableLength;
                    int[] converted;
                    int index;
                    // The parity of the stepped counter picks the start index. An odd counter
                    // starts at 1 and leaves converted[0] at 0; an even counter converts from
                    // index 0.
                    if (counter % 2 != 0) {
                        tableLength = table.length;
                        converted = new int[tableLength];
                        index = 1;
                    } else {
                        tableLength = table.length;
                        converted = new int[tableLength];
                        index = 0;
                    }
                    for (; index < tableLength; index++) {
                        int entry = table[index];
                        int value;
                        try {
                            Object[] args = {entry};
                            // MethodCache.get is consulted first. The resolve arguments are built
                            // and the method is resolved only on a miss, so later passes reuse the
                            // cached method under the same key.
                            Object method = MethodCache.get(-774790108);
                            if (method == null) {
                                float pointLength = PointF.length(0.0F, 0.0F);
                                char seed = (char) (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1);
                                int nameLength = 42 - TextUtils.getOffsetBefore("", 0);
                                long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                                int offset = (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1)
                                        + 5043;
                                byte first = (byte) 0;
                                byte second = (byte) first;
                                method = MethodCache.resolve(seed,
                                        nameLength, offset, 1006259213, false, decodeString(first, second, (byte) second), new Class[]{int.class});
                            }
                            // Invoking with a null receiver means the resolved method is static.
                            // The Integer result is unboxed into the converted entry.
                            value = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            // Any failure leaves the decode block with failure set, which skips
                            // all output and falls through to the rethrow at the end.
                            failure = thrown;
                            break decode;
                        }
                        converted[index] = value;
                    }
                    table = converted;
                }
                // The key gets as many slots as the converted table. It is filled below from the
                // converted encodedInts values.
                int keyLength = table.length;
                int[] key = new int[keyLength];
                int[] source = encodedInts;
                if (source != null) {
                    int sourceLength = source.length;
                    int[] decoded = new int[sourceLength];
                    int counter = counterA + 117;
                    counterB = counter % 128;
                    int parity = counter % 2;
                    for (int index = 0; index < sourceLength; index++) {
                        int entry = source[index];
                        int value;
                        try {
                            Object[] args = {entry};
                            // This uses the same method key as the table pass, so both conversions
                            // share one cached method.
                            Object method = MethodCache.get(-774790108);
                            if (method == null) {
                                char seed = (char) ((byte) KeyEvent.getModifierMetaStateMask() + 1);
                                int nameLength = TextUtils.lastIndexOf("", '0', 0) + 43;
                                int offset = (ViewConfiguration.getEdgeSlop() >> 16) + 5042;
                                byte first = (byte) 0;
                                byte second = (byte) first;
                                method = MethodCache.resolve(seed,
                                        nameLength, offset, 1006259213, false, decodeString(first, second, (byte) second), new Class[]{int.class});
                            }
                            value = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decode;
                        }
                        decoded[index] = value;
                    }
                    int nextCounter = counterB + 111;
                    counterA = nextCounter % 128;
                    int nextParity = nextCounter % 2;
                    source = decoded;
                }
                // Both table and source derive from encodedInts, so their lengths agree and the
                // copy fills the whole key.
                System.arraycopy(source, 0, key, 0, keyLength);
                state.position = 0;
                // Each pass decodes one 64-bit block made of two consecutive ints, splitting each
                // int into a high char and a low char.
                blocks: while (true) {
                    if (state.position < encoded.length) {
                        // For an encoded int 0x00410042, block[0] is 0x0041 and block[1] is
                        // 0x0042, and left recombines them as (0x41 << 16) + 0x42.
                        block[0] = (char) (encoded[state.position] >> 16);
                        block[1] = (char) encoded[state.position];
                        block[2] = (char) (encoded[state.position + 1] >> 16);
                        block[3] = (char) encoded[state.position + 1];
                        state.left = (block[0] << 16) + block[1];
                        state.right = (block[2] << 16) + block[3];
                        // BlockMixer.reverse is applied to the key before this block's rounds and
                        // again after them, so each block is bracketed by two applications.
                        BlockMixer.reverse(key);
                        int round = 0;
                        // Each round XORs the left half with key[round] and passes it through
                        // BlockMixer.mix. It then hands the mixed value and state to the cached
                        // four-argument method. Finally the right half moves into left, and the
                        // method's result becomes the new right half.
                        while (round < 16) {
                            int counter = counterB + 7;
                            counterA = counter % 128;
                            if (counter % 2 != 0) {
                                state.left ^= key[round];
                                int mixed = BlockMixer.mix(state.left);
                                int value;
                                try {
                                    Object[] args = new Object[4];
                                    args[3] = state;
                                    args[2] = state;
                                    args[1] = mixed;
                                    args[0] = state;
                                    Object method = MethodCache.get(1241352016);
                                    if (method == null) {
                                        method = MethodCache.resolve((char) ((ViewConfiguration.getEdgeSlop()
                                                >> 16) + 13175), TextUtils.indexOf("", "", 0, 0) + 54,
                                                (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 2166, -1546227847,
                                                false, "",
                                                new Class[]{Object.class, int.class, Object.class, Object.class});
                                    }
                                    value = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    // A round failure exits the block loop with failure set, so no
                                    // result string is produced.
                                    failure = thrown;
                                    break blocks;
                                }
                                state.left = state.right;
                                state.right = value;
                                round += 118;
                                continue;
                            }
                            state.left ^= key[round];
                            int mixed = BlockMixer.mix(state.left);
                            int value;
                            try {
                                Object[] args = new Object[4];
                                args[3] = state;
                                args[2] = state;
                                args[1] = mixed;
                                args[0] = state;
                                Object method = MethodCache.get(1241352016);
                                if (method == null) {
                                    char seed = (char) (13175 - (ViewConfiguration.getScrollBarSize() >> 8));
                                    int nameLength = 54 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
                                    long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
                                    method = MethodCache.resolve(seed,
                                            nameLength,
                                            2166
                                            - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1),
                                            -1546227847, false, "",
                                            new Class[]{Object.class, int.class, Object.class, Object.class});
                                }
                                value = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break blocks;
                            }
                            state.left = state.right;
                            state.right = value;
                            round++;
                        }
                        // After the rounds the halves are swapped back, and key[16] and key[17]
                        // are XORed into right and left. The key therefore needs at least 18
                        // entries.
                        int swap = state.left;
                        state.left = state.right;
                        state.right = swap;
                        state.right ^= key[16];
                        state.left ^= key[17];
                        int leftCopy = state.left;
                        int rightCopy = state.right;
                        // The unsigned shift splits each half into its high and low chars without
                        // sign extension.
                        block[0] = (char) (state.left >>> 16);
                        block[1] = (char) state.left;
                        block[2] = (char) (state.right >>> 16);
                        block[3] = (char) state.right;
                        BlockMixer.reverse(key);
                        // Block chars go at twice the int position, so the ints at positions p and
                        // p + 1 fill chars 2p through 2p + 3.
                        output[state.position * 2] = block[0];
                        output[state.position * 2 + 1] = block[1];
                        output[state.position * 2 + 2] = block[2];
                        output[state.position * 2 + 3] = block[3];
                        // Nothing else in this loop changes state.position, so moving to the next
                        // block depends on this call's effect on the shared state.
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Object method = MethodCache.get(-1891696890);
                            if (method == null) {
                                char seed = (char) (ExpandableListView.getPackedPositionType(0L) + 6146);
                                int nameLength = 44 - (android.os.Process.myPid() >> 22);
                                int offset = 5659 - (ViewConfiguration.getScrollBarSize() >> 8);
                                byte first = (byte) 0;
                                byte second = (byte) first;
                                method = MethodCache.resolve(seed,
                                        nameLength, offset, 1695881007, false, decodeString(first, second, (byte) (second + 1)),
                                        new Class[]{Object.class, Object.class});
                            }
                            ((Method) method).invoke(null, args);
                            continue;
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break;
                        }
                    }
                    // Once the position passes the input, the first length chars form the result.
                    // The result goes into result[0] because the method returns nothing.
                    result[0] = new String(output, 0, length);
                    return;
                }
            }
            // Reflective calls wrap the callee's exception in InvocationTargetException, so the
            // cause is thrown when one is present.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // sneakyThrow lets checked throwables leave without a throws clause.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Two values are equal when both parts match under Double.compare, so NaN equals NaN while 0.0
     * and -0.0 differ.
     */
    @Override
    public boolean equals(Object obj) {
        int zero = 2 % 2;
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ComplexValue)) {
            int counter = stateIndex + 15;
            stateLimit = counter % 128;
            return counter % 2 == 0;
        }
        ComplexValue other = (ComplexValue) obj;
        // Double.compare is used instead of == so that equality agrees with Double.hashCode on NaN
        // and signed zeros.
        if (Double.compare(real, other.real) != 0) {
            int counter = stateLimit + 3;
            stateIndex = counter % 128;
            int parity = counter % 2;
            return false;
        }
        if (Double.compare(imaginary, other.imaginary) != 0) {
            return false;
        }
        int counter = stateIndex + 3;
        stateLimit = counter % 128;
        int parity = counter % 2;
        return true;
    }

    @Override
    public int hashCode() {
        int zero = 2 % 2;
        int counter = stateIndex + 93;
        stateLimit = counter % 128;
        int parity = counter % 2;
        // The two parts are combined as hash(real) * 31 + hash(imaginary). Equal values get equal
        // hashes because Double.hashCode and Double.compare agree.
        int hash = Double.hashCode(real) * 31 + Double.hashCode(imaginary);
        int nextCounter = stateIndex + 115;
        stateLimit = nextCounter % 128;
        if (nextCounter % 2 == 0) {
            int trap = 24 / 0;
        }
        return hash;
    }

    @Override
    public String toString() {
        int zero = 2 % 2;
        int[] prefixData = {};
        int prefixLength = MotionEvent.axisFromString("") + 28;
        Object[] prefixResult = new Object[1];
        // decrypt returns its string through the one-element array. The length argument trims the
        // decoded piece, and intern yields the canonical copy.
        decrypt(prefixData, prefixLength, prefixResult);
        String prefix = ((String) prefixResult[0]).intern();
        double real = this.real;
        int[] separatorData = {};
        int separatorLength = TextUtils.indexOf("", "") + 12;
        Object[] separatorResult = new Object[1];
        decrypt(separatorData, separatorLength, separatorResult);
        // The text reads as prefix, real part, separator, imaginary part, and then a closing
        // parenthesis.
        String text = prefix + real + ((String) separatorResult[0]).intern() + imaginary + ")";
        int counter = stateIndex + 21;
        stateLimit = counter % 128;
        if (counter % 2 == 0) {
            int trap = 48 / 0;
        }
        return text;
    }

    /**
     * Rebuilds a byte string from running sums. It starts at third * 3 + 117, and each further
     * byte adds the next stringTable delta, read from index second * 4 + 4 onward. The result has
     * 1 - first * 3 bytes; for example, first = -1 gives four bytes and reads three deltas.
     */
    private static String decodeString(byte first, byte second, int third) {
        byte[] table = stringTable;
        int current = third * 3 + 117;
        int scaled = first * 3;
        int tableIndex = second * 4 + 4;
        byte[] decoded = new byte[1 - scaled];
        int last = 0 - scaled;
        int index;
        if (table == null) {
            // With no table, tableIndex is advanced and added into the start value before the loop
            // begins.
            current = tableIndex++ + current;
            index = 0;
        } else {
            index = 0;
        }
        while (true) {
            decoded[index] = (byte) current;
            int next = index + 1;
            // The loop stops once index reaches last, so exactly last + 1 bytes are written.
            if (index == last) {
                // The two-argument String constructor treats 0 as the high byte, so each byte
                // becomes one char whose upper eight bits are zero.
                return new String(decoded, 0);
            }
            byte delta = table[tableIndex];
            tableIndex++;
            current += delta;
            index = next;
        }
    }

    /**
     * Installs the delta table and the key. The static initializer calls it, so it runs once when
     * the class is initialized.
     */
    static void initStringTable() {
        stringTable = new byte[]{};
        stringKey = 232;
    }

    /**
     * The cast to the inferred type parameter lets any Throwable escape unchecked. The declared
     * return type lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
