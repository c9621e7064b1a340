/*
 * Exposes device and platform details through one interface: SDK level as an int and a String, the
 * security patch, model, manufacturer and one system property. Default reads them from
 * android.os.Build and System. Each getter also steps two shared static counters, flowState and
 * flowToken, by fixed amounts modulo 128 and uses their parity to choose a branch. In most getters
 * both branches read the same Build field; getSecurityPatch is the exception, because there parity
 * picks the SDK threshold. Only getSystemProperty needs decode, which builds the property key one
 * character at a time through methods fetched from MethodCache.
 */
package io.unico.sdk.capture;

import android.os.Build;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;

public interface DeviceInfoProvider {
    int getSdkInt();

    String getSdkIntString();

    String getSecurityPatch();

    String getModel();

    String getManufacturer();

    String getSystemProperty();

    final class Default implements DeviceInfoProvider {
        /**
         * Byte table read by decodeName; initDecodeTable assigns it in the static initializer,
         * before any getter can run.
         */
        private static byte[] decodeTable = null;
        private static int decodeSeed = 0;
        /**
         * Counters used only inside decode, separate from the flowState/flowToken pair that the
         * getters step.
         */
        private static int decodeFlowState;
        private static int decodeFlowToken;
        /**
         * Shared by every getter: each getter reads one of flowState/flowToken and writes the
         * other, so results of earlier calls decide the parity of later ones.
         */
        private static int flowState;
        private static int flowToken;
        /**
         * Never used on its own: decode XORs it with a second constant and then multiplies by the
         * result or XORs with it, depending on the branch.
         */
        private static long decodeMask;

        static {
            // Runs first so decodeTable is assigned before the counters are seeded to 0 and 1.
            initDecodeTable();
            decodeFlowState = 0;
            decodeFlowToken = 1;
            flowState = 0;
            flowToken = 1;
            decodeMask = 3837819243629120354L;
        }

        @Override
        public int getSdkInt() {
            int zero = 2 % 2;
            int step = flowState + 93;
            // flowToken becomes (flowState + 93) % 128; with flowState 0 that is 93, and it is
            // then overwritten by the step at 91, giving 31.
            flowToken = step % 128;
            int parity = step % 2;
            // The returned value is always Build.VERSION.SDK_INT; the counter steps around it only
            // change the shared counters.
            int sdkInt = Build.VERSION.SDK_INT;
            int nextStep = flowState + 31;
            flowToken = nextStep % 128;
            int nextParity = nextStep % 2;
            return sdkInt;
        }

        @Override
        public String getSdkIntString() {
            int zero = 2 % 2;
            int step = flowState + 113;
            flowToken = step % 128;
            String sdkInt;
            // Both branches build the same decimal string. With flowState 0, step is 113, which is
            // odd, so the else branch runs.
            if (step % 2 == 0) {
                sdkInt = String.valueOf(Build.VERSION.SDK_INT);
                int trap = 60 / 0;
            } else {
                sdkInt = String.valueOf(Build.VERSION.SDK_INT);
            }
            int nextStep = flowState + 103;
            flowToken = nextStep % 128;
            int nextParity = nextStep % 2;
            return sdkInt;
        }

        @Override
        public String getManufacturer() {
            int zero = 2 % 2;
            int step = flowToken + 57;
            flowState = step % 128;
            String manufacturer;
            // With flowToken 1, step is 58, which is even, so the else branch reads
            // Build.MANUFACTURER and flowState becomes 58.
            if (step % 2 != 0) {
                manufacturer = Build.MANUFACTURER;
                int trap = 20 / 0;
            } else {
                manufacturer = Build.MANUFACTURER;
            }
            int nextStep = flowToken + 45;
            flowState = nextStep % 128;
            // With flowToken 1, nextStep is 46, which is even, so the block is skipped and the
            // manufacturer is returned.
            if (nextStep % 2 != 0) {
                int trap = 88 / 0;
            }
            return manufacturer;
        }

        @Override
        public String getModel() {
            int zero = 2 % 2;
            int step = flowToken + 105;
            flowState = step % 128;
            int parity = step % 2;
            String model = Build.MODEL;
            // With flowToken 1, nextStep is 50, which is even, so Build.MODEL is returned.
            int nextStep = flowToken + 49;
            flowState = nextStep % 128;
            if (nextStep % 2 != 0) {
                throw null;
            }
            return model;
        }

        @Override
        public String getSecurityPatch() {
            int zero = 2 % 2;
            int step = flowState + 21;
            flowToken = step % 128;
            // An even step makes the threshold 0, which any SDK level passes; an odd step requires
            // API 23, the level at which Build.VERSION.SECURITY_PATCH appeared. Example: flowState
            // 0 gives step 21, which is odd, so 23 applies.
            if (step % 2 == 0 ? getSdkInt() >= 0 : getSdkInt() >= 23) {
                return Build.VERSION.SECURITY_PATCH;
            }
            // Reads flowToken after getSdkInt has rewritten it. With flowState 0, getSdkInt leaves
            // flowToken at 31, so nextStep is 122 and flowState becomes 122 before null is
            // returned.
            int nextStep = flowToken + 91;
            flowState = nextStep % 128;
            int nextParity = nextStep % 2;
            return null;
        }

        @Override
        public String getSystemProperty() {
            int zero = 2 % 2;
            int step = flowToken + 21;
            flowState = step % 128;
            Object name;
            // Both branches combine the constant 46747 with a TextUtils result to form the seed,
            // then have decode write its String into result[0].
            if (step % 2 != 0) {
                int seed = 46747 / TextUtils.getOffsetBefore("", 1);
                Object[] result = new Object[1];
                decode("", seed, result);
                name = result[0];
            } else {
                int seed = 46747 - TextUtils.getOffsetBefore("", 0);
                Object[] result = new Object[1];
                decode("", seed, result);
                name = result[0];
            }
            // The decoded text is interned and used as the System property key; System.getProperty
            // returns null when no such property is set.
            String property = System.getProperty(((String) name).intern());
            int nextStep = flowToken + 43;
            flowState = nextStep % 128;
            int nextParity = nextStep % 2;
            return property;
        }

        // Decodes an obfuscated string; the decoded value is stored in result[0].
        private static void decode(String encoded, int seed, Object[] result) {
            try {
                int zero = 2 % 2;
                // Works from a local copy of decodeFlowToken; the steps below write only
                // decodeFlowState.
                int token = decodeFlowToken;
                int entryStep = token + 9;
                decodeFlowState = entryStep % 128;
                int entryParity = entryStep % 2;
                Object chars;
                if (encoded != null) {
                    token += 57;
                    decodeFlowState = token % 128;
                    if (token % 2 != 0) {
                        encoded.toCharArray();
                        ((Object) null).hashCode();
                        throw null;
                    }
                    chars = encoded.toCharArray();
                } else {
                    chars = encoded;
                }
                char[] input = (char[]) chars;
                // Holds the seed and the current index. The cursor is passed as both object
                // arguments of every reflective call, so those methods can read and change its
                // state.
                DecodeCursor cursor = new DecodeCursor();
                cursor.seed = seed;
                int length = input.length;
                // One long for each input character. The first pass fills it, and the second pass
                // narrows each entry to a char.
                long[] values = new long[length];
                cursor.index = 0;
                Throwable failure;
                // Runs two passes. While cursor.index is below the length, each character is
                // transformed and stored; once the index reaches the length, the values are turned
                // into output characters.
                decoding: while (true) {
                    if (cursor.index >= input.length) {
                        char[] output = new char[length];
                        // Resets the index so the second pass starts at the first character;
                        // without the reset the inner loop would not run.
                        cursor.index = 0;
                        // Nothing in this method increments cursor.index, so each pass moves
                        // forward only when the invoked method changes it.
                        while (cursor.index < input.length) {
                            int outputStep = decodeFlowToken + 99;
                            decodeFlowState = outputStep % 128;
                            int outputParity = outputStep % 2;
                            // The long is cut to int and then to char, so only its low 16 bits
                            // survive.
                            output[cursor.index] = (char) (int) values[cursor.index];
                            try {
                                Object[] args = new Object[2];
                                args[1] = cursor;
                                args[0] = cursor;
                                // MethodCache.get returns a cached Method for this fixed id, or
                                // null; on null, MethodCache.load fetches it using arguments
                                // computed from platform calls.
                                Object advance = MethodCache.get(1803544494);
                                if (advance == null) {
                                    advance = MethodCache.load((char) Gravity.getAbsoluteGravity(0,
                                            0), (ViewConfiguration.getTapTimeout() >> 16) + 52,
                                            2114 - (ViewConfiguration.getFadingEdgeLength() >> 16), -2125197433, false,
                                            "", new Class[]{Object.class, Object.class});
                                }
                                ((Method) advance).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                // Any throwable from the reflective call leaves the labelled loop
                                // and goes to the unwrapping at the end.
                                break decoding;
                            }
                            int doneStep = decodeFlowState + 99;
                            decodeFlowToken = doneStep % 128;
                            int doneParity = doneStep % 2;
                        }
                        // Reached only after both passes finish; the caller takes the string from
                        // result[0].
                        result[0] = new String(output);
                        return;
                    }
                    int branchStep = decodeFlowToken + 87;
                    decodeFlowState = branchStep % 128;
                    // The parity of decodeFlowToken + 87 selects the branch. The branches differ
                    // in how the transformed value meets the mask (multiply at the first, XOR at
                    // the second) and in how the arguments for MethodCache.load are computed.
                    if (branchStep % 2 != 0) {
                        int position = cursor.index;
                        char c = input[cursor.index];
                        long value;
                        try {
                            Object[] args = new Object[3];
                            args[2] = cursor;
                            args[1] = cursor;
                            args[0] = (int) c;
                            Object transform = MethodCache.get(-404186546);
                            if (transform == null) {
                                long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                char key = (char) (26080
                                        - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1));
                                int nameLength = (ViewConfiguration.getPressedStateDuration() >> 16) + 53;
                                int offset = (android.os.Process.myPid() >> 22) + 4589;
                                byte first = (byte) 0;
                                byte second = (byte) first;
                                transform = MethodCache.load(key,
                                        nameLength, offset, 230912615, false, decodeName(first, second, (byte) second),
                                        new Class[]{int.class, Object.class, Object.class});
                            }
                            // The transform takes the character code and the cursor twice, and
                            // returns a boxed Long that is unboxed here.
                            value = (Long) ((Method) transform).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break;
                        }
                        values[position] = value * (decodeMask ^ 0xad85e53bf184fd41L);
                        try {
                            Object[] args = new Object[2];
                            args[1] = cursor;
                            args[0] = cursor;
                            Object advance = MethodCache.get(1803544494);
                            if (advance == null) {
                                advance = MethodCache.load((char) KeyEvent.normalizeMetaState(0),
                                        51 - (byte) KeyEvent.getModifierMetaStateMask(),
                                        TextUtils.getOffsetAfter("", 0) + 2114, -2125197433, false, "",
                                        new Class[]{Object.class, Object.class});
                            }
                            ((Method) advance).invoke(null, args);
                            // Returns to the top of the labelled loop for the next character. A
                            // failure in the advance call instead falls through to the break
                            // below.
                            continue;
                        } catch (Throwable thrown) {
                            failure = thrown;
                        }
                    } else {
                        int position = cursor.index;
                        char c = input[cursor.index];
                        long value;
                        try {
                            Object[] args = new Object[3];
                            args[2] = cursor;
                            args[1] = cursor;
                            args[0] = (int) c;
                            Object transform = MethodCache.get(-404186546);
                            if (transform == null) {
                                char key = (char) (26079 - View.MeasureSpec.makeMeasureSpec(0, 0));
                                int nameLength = Gravity.getAbsoluteGravity(0, 0) + 53;
                                float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                int offset = (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 4589;
                                byte first = (byte) 0;
                                byte second = (byte) first;
                                transform = MethodCache.load(key,
                                        nameLength, offset, 230912615, false, decodeName(first, second, (byte) second),
                                        new Class[]{int.class, Object.class, Object.class});
                            }
                            value = (Long) ((Method) transform).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break;
                        }
                        values[position] = value ^ (decodeMask ^ 0xad85e53bf184fd41L);
                        try {
                            Object[] args = new Object[2];
                            args[1] = cursor;
                            args[0] = cursor;
                            Object advance = MethodCache.get(1803544494);
                            if (advance == null) {
                                char key = (char) TextUtils.getOffsetBefore("", 0);
                                double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                advance = MethodCache.load(key,
                                        (convertQuartSecToDecDegrees > 0.0 ? 1
                                        : convertQuartSecToDecDegrees == 0.0 ? 0 : -1) + 52,
                                        2113 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1),
                                        -2125197433, false, "", new Class[]{Object.class, Object.class});
                            }
                            ((Method) advance).invoke(null, args);
                            continue;
                        } catch (Throwable thrown) {
                            failure = thrown;
                        }
                    }
                    // Reached only when an advance call failed; transform failures break out of
                    // the loop directly.
                    break;
                }
                // Method.invoke wraps the target's exception in InvocationTargetException, so the
                // cause is thrown when present; otherwise the caught throwable itself is thrown.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            } catch (Throwable thrown) {
                // Every failure passes through rethrow, so checked throwables escape without a
                // throws clause.
                throw rethrow(thrown);
            }
        }

        // Builds a short name from the decode table.
        private static String decodeName(int base, short shift, short span) {
            // Each step stores the running value as a byte and then subtracts the next table byte.
            // The output holds 1 - 3*span bytes, and the loop ends when index equals -3*span.
            int current = 108 - shift * 2;
            int position = base * 2 + 4;
            byte[] table = decodeTable;
            int scaled = span * 3;
            byte[] bytes = new byte[1 - scaled];
            int last = 0 - scaled;
            int index;
            if (table == null) {
                int next = position;
                index = 0;
                next++;
                current = position + -last;
                position = next;
            } else {
                index = 0;
            }
            while (true) {
                bytes[index] = (byte) current;
                if (index == last) {
                    // The String(byte[], int) constructor with a high byte of 0 maps each byte to
                    // the char of its unsigned value.
                    return new String(bytes, 0);
                }
                index++;
                byte delta = table[position];
                position++;
                current += -delta;
            }
        }

        /**
         * Called from the static initializer, so decodeTable is set before decodeName can read it.
         */
        static void initDecodeTable() {
            decodeTable = new byte[]{};
            decodeSeed = 112;
        }

        // Rethrows any throwable without declaring it.
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // The cast to T is erased, so the original throwable propagates unchanged; the
            // RuntimeException return type lets callers write throw rethrow(x).
            throw (T) thrown;
        }
    }
}
