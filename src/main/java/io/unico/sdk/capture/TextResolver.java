/*
 * Declares a contract that turns one String into another, plus a DefaultImpls holder whose
 * resolveDefault applies the default-argument mask and then calls resolve. With a non-null marker,
 * resolveDefault instead builds an exception message by running decrypt over an int array, turning
 * each pair of ints into four chars through sixteen Feistel rounds whose round step is a static
 * method fetched by reflection through MethodCache. The names for those reflective lookups come
 * from decodeName, which builds a string as running differences over nameBytes. The static
 * initializer runs initTables first, so nameBytes and nameSeed are set before any decoding reads
 * them.
 */
package io.unico.sdk.capture;

import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;

public interface TextResolver {
    String resolve(String value);

    final class DefaultImpls {
        /**
         * Table that decodeName walks; initTables assigns it from the static initializer.
         */
        private static byte[] nameBytes = null;
        /**
         * Its low two bits pick the first byte passed to decodeName in decrypt's first two
         * reflective lookups.
         */
        private static int nameSeed;
        /**
         * Both cipher counters are set as (other + constant) % 128 inside decrypt, so each stays
         * within 0..127.
         */
        private static int cipherState;
        private static int cipherStep;
        /**
         * Same 0..127 counter scheme, advanced by resolveDefault.
         */
        private static int callState;
        private static int callStep;
        /**
         * Source of decrypt's round keys; each block reads indices 0 through 17, so a usable
         * schedule holds at least 18 entries.
         */
        private static int[] keySchedule;

        static {
            nameSeed = 0;
            initTables();
            cipherState = 0;
            cipherStep = 1;
            callState = 0;
            callStep = 1;
            keySchedule = new int[]{};
        }

        // Applies the default argument when bit 0 of the mask is set; a non-null marker is rejected.
        public static String resolveDefault(TextResolver resolver, String value, int mask, Object marker) {
            int zero = 2 % 2;
            // Advances the call counters; callState ends in 0..127, and the parity value is not
            // read afterwards.
            int next = callStep + 79;
            callState = next % 128;
            int parity = next % 2;
            // The normal path; for example mask 1 calls resolve(null), while mask 0 or 2 calls
            // resolve(value).
            if (marker == null) {
                String result = resolver.resolve((mask & 1) != 0 ? null : value);
                int after = callState + 101;
                callStep = after % 128;
                if (after % 2 == 0) {
                    throw null;
                }
                return result;
            }
            // Marker path: length is -1 + 83 = 82, because lastIndexOf finds no '0' in an empty
            // string and returns -1.
            int[] encoded = {};
            int length = TextUtils.lastIndexOf("", '0') + 83;
            Object[] out = new Object[1];
            decrypt(encoded, length, out);
            String message = ((String) out[0]).intern();
            throw new UnsupportedOperationException(message);
        }

        // Decodes pairs of ints with a 16-round Feistel scheme and stores the first length chars in out[0].
        private static void decrypt(int[] encoded, int length, Object[] out) {
            try {
                int zero = 2 % 2;
                // block carries the read index and the two 32-bit halves through the rounds and
                // into every reflective call.
                BlockState block = new BlockState();
                char[] chunk = new char[4];
                // Output buffer: each encoded int yields two chars, so each pair of ints yields
                // four.
                char[] chars = new char[encoded.length * 2];
                int[] keys = DefaultImpls.keySchedule;
                Throwable failure;
                decoding: {
                    // When keySchedule is present, each key is mapped through a reflected static
                    // int-to-int method, and the mapped array replaces keys; its length later
                    // sizes roundKeys.
                    if (keys != null) {
                        int count = keys.length;
                        int[] mapped = new int[count];
                        for (int i = 0; i < count; i++) {
                            int key = keys[i];
                            int value;
                            try {
                                Object[] args = {key};
                                // The cached method is used when present; otherwise loadMethod
                                // runs with a name from decodeName and a single int parameter
                                // type.
                                Object method = MethodCache.cached(-774790108);
                                if (method == null) {
                                    char c = (char) View.getDefaultSize(0, 0);
                                    int nameLength = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 42;
                                    long uptimeMillis = SystemClock.uptimeMillis();
                                    // Each such conditional yields the sign of the value (-1, 0 or
                                    // 1), which is subtracted from the base.
                                    int offset = 5043 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1);
                                    byte first = (byte) (nameSeed & 3);
                                    // first is nameSeed & 3, so it lies in 0..3, and second is one
                                    // less, in -1..2.
                                    byte second = (byte) (first - 1);
                                    method = MethodCache.loadMethod(c,
                                            nameLength, offset, 1006259213, false, decodeName(first, second, (byte) second), new Class[]{int.class});
                                }
                                value = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decoding;
                            }
                            mapped[i] = value;
                        }
                        keys = mapped;
                    }
                    // keyCount comes from the first mapping, but roundKeys is filled from a second
                    // mapping of keySchedule below; both have keySchedule's length.
                    int keyCount = keys.length;
                    int[] roundKeys = new int[keyCount];
                    // keySchedule is mapped again through the same reflected method, and each
                    // mapped key also advances the cipher counters.
                    int[] source = DefaultImpls.keySchedule;
                    if (source != null) {
                        int sourceCount = source.length;
                        int[] mapped = new int[sourceCount];
                        int i = 0;
                        while (i < sourceCount) {
                            int key = source[i];
                            int value;
                            try {
                                Object[] args = {key};
                                Object method = MethodCache.cached(-774790108);
                                if (method == null) {
                                    char c = (char) (ExpandableListView.getPackedPositionChild(0L) + 1);
                                    int nameLength = 42 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
                                    long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                    int offset = 5041
                                            - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1);
                                    byte first = (byte) (nameSeed & 3);
                                    byte second = (byte) (first - 1);
                                    method = MethodCache.loadMethod(c,
                                            nameLength, offset, 1006259213, false, decodeName(first, second, (byte) second), new Class[]{int.class});
                                }
                                value = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decoding;
                            }
                            mapped[i] = value;
                            i++;
                            int next = cipherStep + 91;
                            cipherState = next % 128;
                            int parity = next % 2;
                        }
                        source = mapped;
                    }
                    // Copies keyCount entries; both mappings share one length, so the copy neither
                    // overruns source nor leaves gaps in roundKeys.
                    System.arraycopy(source, 0, roundKeys, 0, keyCount);
                    block.index = 0;
                    int next = cipherState + 103;
                    cipherStep = next % 128;
                    int parity = next % 2;
                    // The loop never changes block.index itself, so progress to the next pair
                    // depends on the reflected call made after each block's chars are written.
                    blocks: while (true) {
                        if (block.index < encoded.length) {
                            // Each int is split into its high and low 16-bit chars, and the halves
                            // are rebuilt from them bit for bit; for example 0x00410042 gives
                            // chars 0x41 and 0x42 and left 0x00410042.
                            chunk[0] = (char) (encoded[block.index] >> 16);
                            chunk[1] = (char) encoded[block.index];
                            chunk[2] = (char) (encoded[block.index + 1] >> 16);
                            chunk[3] = (char) encoded[block.index + 1];
                            block.left = (chunk[0] << 16) + chunk[1];
                            block.right = (chunk[2] << 16) + chunk[3];
                            // BlockMixer.reverse runs on roundKeys once before the rounds and once
                            // after each block.
                            BlockMixer.reverse(roundKeys);
                            // Sixteen rounds use roundKeys[0..15]; each XORs a key into left,
                            // mixes it, and asks the reflected method for a value computed from
                            // the mixed int and block.
                            for (int round = 0; round < 16; round++) {
                                block.left ^= roundKeys[round];
                                int mixed = BlockMixer.mix(block.left);
                                int value;
                                try {
                                    Object[] args = new Object[4];
                                    args[3] = block;
                                    args[2] = block;
                                    args[1] = mixed;
                                    args[0] = block;
                                    Object method = MethodCache.cached(1241352016);
                                    if (method == null) {
                                        double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                        method = MethodCache.loadMethod((char) ((degrees
                                                > 0.0 ? 1 : degrees == 0.0 ? 0 : -1) + 13175),
                                                54 - TextUtils.getOffsetAfter("", 0),
                                                (android.os.Process.getThreadPriority(0) + 20 >> 6) + 2166, -1546227847,
                                                false, "",
                                                new Class[]{Object.class, int.class, Object.class, Object.class});
                                    }
                                    value = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable e) {
                                    failure = e;
                                    break blocks;
                                }
                                // Feistel step: the old right becomes left, and the round output
                                // becomes right.
                                block.left = block.right;
                                block.right = value;
                            }
                            // After the rounds the halves are swapped back, then keys 16 and 17
                            // are XORed in, which is why roundKeys needs at least 18 entries.
                            int swap = block.left;
                            block.left = block.right;
                            block.right = swap;
                            block.right ^= roundKeys[16];
                            block.left ^= roundKeys[17];
                            int leftHalf = block.left;
                            int rightHalf = block.right;
                            // Unsigned shifts split each half into two chars, stored from
                            // block.index * 2, so a pair read at index i fills chars 2i through 2i
                            // + 3.
                            chunk[0] = (char) (block.left >>> 16);
                            chunk[1] = (char) block.left;
                            chunk[2] = (char) (block.right >>> 16);
                            chunk[3] = (char) block.right;
                            BlockMixer.reverse(roundKeys);
                            chars[block.index * 2] = chunk[0];
                            chars[block.index * 2 + 1] = chunk[1];
                            chars[block.index * 2 + 2] = chunk[2];
                            chars[block.index * 2 + 3] = chunk[3];
                            // A normal return from this per-block call continues the loop; a
                            // failure leaves it and is rethrown below.
                            try {
                                Object[] args = new Object[2];
                                args[1] = block;
                                args[0] = block;
                                Object method = MethodCache.cached(-1891696890);
                                if (method == null) {
                                    char c = (char) ((android.os.Process.getThreadPriority(0) + 20 >> 6) + 6146);
                                    float complexToFloat = TypedValue.complexToFloat(0);
                                    int nameLength = 44 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
                                    int offset = 5659 - KeyEvent.keyCodeFromString("");
                                    byte first = (byte) 0;
                                    byte second = (byte) first;
                                    method = MethodCache.loadMethod(c,
                                            nameLength, offset, 1695881007, false, decodeName(first, second, (byte) second),
                                            new Class[]{Object.class, Object.class});
                                }
                                ((Method) method).invoke(null, args);
                                continue;
                            } catch (Throwable e) {
                                failure = e;
                                break;
                            }
                        }
                        // Reached once block.index is at least encoded.length, which ends
                        // decoding; only the first length chars of the buffer are kept.
                        String decoded = new String(chars, 0, length);
                        int step = cipherStep + 63;
                        cipherState = step % 128;
                        int stepParity = step % 2;
                        out[0] = decoded;
                        return;
                    }
                }
                // Method.invoke wraps exceptions from the target in InvocationTargetException, so
                // the cause is rethrown when present to surface the original error.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            } catch (Throwable thrown) {
                // rethrow lets checked throwables escape without a throws clause, and its return
                // type allows it to be written after throw.
                throw rethrow(thrown);
            }
        }

        // Builds a string from nameBytes, starting at a value derived from the arguments.
        private static String decodeName(byte first, byte second, byte third) {
            // The arguments map linearly: the table read starts at 4 - 3 * second, the first
            // output byte is 120 - 3 * first, and the output holds 3 * third + 1 bytes.
            int position = 4 - second * 3;
            int current = 120 - first * 3;
            int last = third * 3;
            byte[] source = nameBytes;
            byte[] result = new byte[last + 1];
            int index;
            // With no table, the first byte becomes last - position and the read position moves up
            // by one.
            if (source == null) {
                int nextPosition = position;
                nextPosition++;
                current = last + -position;
                position = nextPosition;
                index = 0;
            } else {
                index = 0;
            }
            // Each step stores current and stops once index reaches last; otherwise it subtracts
            // the next table byte, so the output is a running difference over nameBytes.
            while (true) {
                result[index] = (byte) current;
                if (index == last) {
                    // The hibyte constructor makes each char from one byte, with a zero high byte.
                    return new String(result, 0);
                }
                byte delta = source[position];
                index++;
                position++;
                current += -delta;
            }
        }

        /**
         * Sets the table decodeName reads and the seed whose low two bits choose decodeName's
         * arguments.
         */
        static void initTables() {
            nameBytes = new byte[]{};
            nameSeed = 101;
        }

        // Throws any throwable without declaring it.
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // The cast to T is erased at run time, so the throwable passes through unchanged.
            throw (T) thrown;
        }
    }
}
