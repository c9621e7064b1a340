/*
 * Declares a formatter that turns bytes with options and extras, or three strings, into text, plus
 * a Defaults helper. Defaults.formatWithDefaults nulls the arguments flagged in a bit mask and
 * forwards to formatBytes; given a non-null handler it instead builds a message through decode and
 * throws. decode runs a 16-round transform over each pair of chars, where each half-round step is
 * a reflectively invoked method, and lookupName builds the names handed to method resolution.
 * Static counters shared by these methods are advanced on each call.
 */
package io.unico.sdk.capture;

import android.graphics.Color;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;

public interface PayloadFormatter {
    String formatBytes(byte[] bytes, FormatOptions options, FormatExtras extras);

    String formatStrings(String first, String second, String third);

    public final class Defaults {
        private static byte[] lookupBytes = null;
        private static int lookupSeed = 0;
        /**
         * decode writes decodeCounter from decodeStep, which it only reads; formatWithDefaults
         * reads and writes both branchCounter and branchStep.
         */
        private static int decodeCounter;
        private static int decodeStep;
        private static int branchCounter;
        private static int branchStep;
        /**
         * Fixed by the static block; the firstRound pair drives the update of pair[1] in decode
         * and the secondRound pair the update of pair[0].
         */
        private static char secondRoundMask;
        private static char secondRoundKey;
        private static char firstRoundMask;
        private static char firstRoundKey;

        static void initLookupBytes() {
            lookupBytes = new byte[]{};
            lookupSeed = 144;
        }

        static {
            // The field initializers above run first because they come earlier in the text, so the
            // values set here are the ones that stay.
            initLookupBytes();
            decodeCounter = 0;
            decodeStep = 1;
            branchCounter = 0;
            branchStep = 1;
            secondRoundMask = '\u354c';
            secondRoundKey = '\u694b';
            firstRoundMask = '\u9d96';
            firstRoundKey = '\ufabe';
        }

        // Deciphers the input two chars at a time in 16 rounds, each round calling a reflectively resolved helper.
        private static void decode(String encoded, int length, Object[] result) {
            try {
                int zero = 2 % 2;
                int step = decodeStep;
                int next = step + 87;
                decodeCounter = next % 128;
                int parity = next % 2;
                Object source;
                // A null input skips toCharArray, so input is null and input.length below throws
                // NullPointerException, which reaches the caller through rethrow.
                if (encoded != null) {
                    step += 73;
                    decodeCounter = step % 128;
                    int stepParity = step % 2;
                    source = encoded.toCharArray();
                } else {
                    source = encoded;
                }
                char[] input = (char[]) source;
                // The cursor's position is the only index into input and output.
                DecodeCursor cursor = new DecodeCursor();
                char[] output = new char[input.length];
                cursor.position = 0;
                char[] pair = new char[2];
                // Input is consumed two chars per pass, so an even length is expected; with an odd
                // length the read of position + 1 runs past the end.
                while (cursor.position < input.length) {
                    pair[0] = input[cursor.position];
                    pair[1] = input[cursor.position + 1];
                    int roundStep = decodeStep + 111;
                    decodeCounter = roundStep % 128;
                    int roundParity = roundStep % 2;
                    // sum starts at 58224 and drops by 40503 after each round, so the 16 rounds
                    // lower it by 648048 in total.
                    int sum = 58224;
                    int round = 0;
                    while (true) {
                        Throwable failure;
                        attempt: {
                            // Each round first replaces pair[1] using pair[0], then replaces
                            // pair[0] using the new pair[1]; at round 16 control falls through to
                            // store the pair.
                            if (round < 16) {
                                char high = pair[1];
                                char low = pair[0];
                                // Because + binds tighter than ^, this is (low + sum) XOR ((low <<
                                // 4) plus the low 16 bits of firstRoundMask XOR the long
                                // constant).
                                int mixed = low + sum ^ (low << 4) + (char) (int) (firstRoundMask ^ 0x5ace7b475d3afee1L);
                                int shifted = low >>> 5;
                                char key = firstRoundKey;
                                char charValue;
                                try {
                                    Object[] args = new Object[4];
                                    args[3] = (int) key;
                                    args[2] = shifted;
                                    args[1] = mixed;
                                    args[0] = (int) high;
                                    // Both halves of a round use this cache key and the same
                                    // four-int signature, so they call one method with different
                                    // masks and keys; resolution runs only when get returns null.
                                    Object cached = io.unico.sdk.capture.MethodCache.get(-1909224971);
                                    if (cached == null) {
                                        float minVolume = AudioTrack.getMinVolume();
                                        char lookupChar = (char) (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
                                        int lookupOffset = (ViewConfiguration.getTapTimeout() >> 16) + 43;
                                        int lookupLength = TextUtils.lastIndexOf("", '0', 0, 0) + 4492;
                                        byte b = (byte) 0;
                                        byte b1 = (byte) (b - 1);
                                        cached = io.unico.sdk.capture.MethodCache.resolve(lookupChar,
                                                lookupOffset, lookupLength, 1679319516, false, lookupName(b, b1, (byte) (b1 + 1)),
                                                new Class[]{int.class, int.class, int.class, int.class});
                                    }
                                    // The helper receives the half being replaced plus the mixed,
                                    // shifted and key values, and its Character result becomes the
                                    // new pair[1].
                                    charValue = (Character) ((Method) cached).invoke(null, args);
                                } catch (Throwable thrown) {
                                    // Any failure leaves the round loop through the labelled block
                                    // and is unwrapped after it.
                                    failure = thrown;
                                    break attempt;
                                }
                                pair[1] = charValue;
                                char current = pair[0];
                                // Same mixing as the first half, driven by the freshly computed
                                // pair[1] and the second-round mask and key.
                                int mixedNext = charValue + sum ^ (charValue << 4)
                                        + (char) (int) (secondRoundMask ^ 0x5ace7b475d3afee1L);
                                int shiftedNext = charValue >>> 5;
                                char keyNext = secondRoundKey;
                                char charValue1;
                                try {
                                    Object[] args = new Object[4];
                                    args[3] = (int) keyNext;
                                    args[2] = shiftedNext;
                                    args[1] = mixedNext;
                                    args[0] = (int) current;
                                    Object cached = io.unico.sdk.capture.MethodCache.get(-1909224971);
                                    if (cached == null) {
                                        char lookupChar = (char) (TextUtils.indexOf("", '0', 0) + 1);
                                        int lookupOffset = Color.alpha(0) + 43;
                                        int lookupLength = 4490 - ExpandableListView.getPackedPositionChild(0L);
                                        byte b = (byte) 0;
                                        byte b1 = (byte) (b - 1);
                                        cached = io.unico.sdk.capture.MethodCache.resolve(lookupChar,
                                                lookupOffset, lookupLength, 1679319516, false, lookupName(b, b1, (byte) (b1 + 1)),
                                                new Class[]{int.class, int.class, int.class, int.class});
                                    }
                                    charValue1 = (Character) ((Method) cached).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break attempt;
                                }
                                pair[0] = charValue1;
                                sum -= 40503;
                                round++;
                                continue;
                            }
                            // Each pair is written back at the positions it was read from, so
                            // output lines up with input.
                            output[cursor.position] = pair[0];
                            output[cursor.position + 1] = pair[1];
                            try {
                                Object[] args = new Object[2];
                                args[1] = cursor;
                                args[0] = cursor;
                                // The cursor is passed as both arguments; nothing else in this
                                // loop changes cursor.position, so this call is what moves on to
                                // the next pair.
                                Object cached = io.unico.sdk.capture.MethodCache.get(1750557486);
                                if (cached == null) {
                                    char lookupChar = (char) (TextUtils.indexOf("", "", 0) + 26079);
                                    int lookupOffset = 53 - Color.blue(0);
                                    int lookupLength = 4589 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
                                    byte b = (byte) 0;
                                    byte b1 = (byte) (b - 1);
                                    cached = io.unico.sdk.capture.MethodCache.resolve(lookupChar,
                                            lookupOffset, lookupLength, -2105767161, false, lookupName(b, b1, (byte) -b1),
                                            new Class[]{Object.class, Object.class});
                                }
                                ((Method) cached).invoke(null, args);
                                // Success leaves the inner loop for the next pair; only a caught
                                // failure reaches the unwrapping code below.
                                break;
                            } catch (Throwable thrown) {
                                failure = thrown;
                            }
                        }
                        // Method.invoke wraps exceptions thrown by the invoked method, so the
                        // cause is rethrown when present to surface the underlying error.
                        Throwable cause = failure.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw failure;
                    }
                }
                // Only the first length chars are kept; a length larger than the input makes the
                // String constructor throw.
                result[0] = new String(output, 0, length);
            } catch (Throwable thrown) {
                // rethrow lets checked exceptions escape a method that declares none.
                throw rethrow(thrown);
            }
        }

        // Builds a name from the lookup bytes, starting at the given offset.
        private static String lookupName(int count, short offset, int start) {
            byte[] source = lookupBytes;
            int index = offset + 4;
            int value = start + 98;
            int scaled = count * 4;
            // Every call here passes count 0, so bytes holds one element and last is 0; the loop
            // stores value once and returns without reading source.
            byte[] bytes = new byte[1 - scaled];
            int last = 0 - scaled;
            int position;
            if (source == null) {
                value = -value + last;
                position = 0;
            } else {
                position = 0;
            }
            while (true) {
                index++;
                bytes[position] = (byte) value;
                if (position == last) {
                    // This constructor uses a zero high byte, so each char is the byte's unsigned
                    // value.
                    return new String(bytes, 0);
                }
                byte b = source[index];
                position++;
                // For longer names each byte is the previous value minus the next source byte,
                // reading source from offset + 5 onward.
                value = -b + value;
            }
        }

        // Clears the arguments flagged in the mask before delegating; a non-null handler is not supported.
        public static String formatWithDefaults(PayloadFormatter formatter, byte[] bytes, FormatOptions options,
                FormatExtras extras, int mask, Object handler) {
            int zero = 2 % 2;
            int step = branchStep;
            int next = step + 83;
            branchCounter = next % 128;
            // In single-threaded use branchStep stays odd: it starts at 1 and is only set to (even
            // + 79) % 128, so next is always even and this branch is skipped; with step 1, next is
            // 84.
            if (next % 2 != 0) {
                ((Object) null).hashCode();
                throw null;
            }
            // With no handler, bit value 2 of mask drops options and bit value 4 drops extras;
            // other bits are ignored and bytes always passes through.
            if (handler == null) {
                if ((mask & 2) != 0) {
                    step += 119;
                    branchCounter = step % 128;
                    // step is odd here for the same reason, so step + 119 is even and the division
                    // is skipped; with step 1 it gives 120.
                    if (step % 2 != 0) {
                        int trap = 59 / 0;
                    }
                    options = null;
                }
                if ((mask & 4) != 0) {
                    int counter = branchCounter + 79;
                    branchStep = counter % 128;
                    int parity = counter % 2;
                    extras = null;
                }
                // The formatter's result is returned unchanged, including null.
                return formatter.formatBytes(bytes, options, extras);
            }
            // The handler's value is never used; being non-null only switches to building a
            // message and throwing.
            int length = 82 - (ViewConfiguration.getTouchSlop() >> 8);
            Object[] result = new Object[1];
            decode("",
                    length, result);
            // intern returns the pooled canonical copy of the decoded message.
            String message = ((String) result[0]).intern();
            throw new UnsupportedOperationException(message);
        }

        /**
         * The cast to T is erased, so thrown is rethrown unchanged whatever its type; the
         * RuntimeException return type only lets callers write throw rethrow(...).
         */
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
