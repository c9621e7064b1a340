/*
 * Wraps one enabled flag as an immutable value whose equality and hash depend only on that flag.
 * Its toString builds a text prefix at run time: it derives an offset, a char mask and a length
 * from Android platform calls, decodes that many entries of a static char table through methods
 * fetched from MethodCache, then appends the flag and a closing parenthesis. The static state (the
 * long key, the char table, the byte table set by initEncodedBytes and two counters kept modulo
 * 128) is shared by every call. decryptString turns the byte table into the string arguments used
 * whenever a method has to be resolved.
 */
package io.unico.sdk.capture;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;

public final class AcessoBioConfigDataSource {
    /**
     * The only instance state, fixed at construction.
     */
    private final boolean enabled;

    public AcessoBioConfigDataSource(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // instanceof is false for null, so a null argument returns false here.
        if (!(obj instanceof AcessoBioConfigDataSource)) {
            return false;
        }

        AcessoBioConfigDataSource other = (AcessoBioConfigDataSource) obj;

        return enabled == other.enabled;
    }

    @Override
    public int hashCode() {
        // Maps true to 1 and false to 0, so two objects with the same flag, which equals treats as
        // equal, share a hash code.
        return this.enabled ? 1 : 0;
    }

    @Override
    public String toString() {
        // Each of offset, mask and length is a platform call folded with a constant.
        // getPackedPositionChild returns -1 for the group position 0L, so length is 24 entries of
        // charTable, read from index offset.
        int offset = ViewConfiguration.getWindowTouchSlop() >> 8;
        char mask = (char) (43823 - TextUtils.getOffsetBefore("", 0));
        int length = ExpandableListView.getPackedPositionChild(0L) + 25;
        Object[] resultHolder = new Object[1];
        decodeString(offset, mask, length, resultHolder);
        // decodeString leaves its result in resultHolder[0]. Interning returns the pooled copy
        // before the flag and ")" are appended.
        return ((String) resultHolder[0]).intern() + this.enabled + ")";
    }


    /**
     * Passed unchanged, together with each table value, its index and the mask, to the second
     * resolved method in decodeString.
     */
    private static long longKey = -8890717379227356188L;

    private static char[] charTable = new char[]{};
    private static int stateB = 1;
    private static byte[] encodedBytes = null;
    private static int encodedOffset = 0;

    /**
     * stateA and stateB are shared counters rewritten modulo 128 during decoding, and their values
     * carry over from one call to the next.
     */
    private static int stateA = 0;

    static {
        // Static initialization follows textual order, so this runs after the field initializers
        // above. Moving those fields below this block would reset encodedBytes to null and
        // encodedOffset to 0 after it ran.
        initEncodedBytes();
    }

    // Decodes length entries of the char table, starting at offset, into resultHolder[0].
    private static void decodeString(int offset, char mask, int length, Object[] resultHolder) {
        try {
            // DecodeState carries the loop index so it can be handed to the resolved methods.
            // Neither loop below changes state.index itself; only the calls that receive state can
            // move it.
            DecodeState state = new DecodeState();
            long[] buffer = new long[length];
            state.index = 0;
            int idx = stateB + 23;
            stateA = idx % 128;
            int parity = idx % 2;

            for (; state.index < length; ) {
                // Each step takes one table char and turns it into a long through the first
                // resolved method. It then combines that long with its index, longKey and the mask
                // through the second resolved method.
                long rawValue = charTable[state.index + offset];
                long adjustedValue;
                try {
                    Object[] introspectionContainer = new Object[1];
                    introspectionContainer[0] = (int) rawValue;
                    // Methods are fetched from MethodCache by a numeric id. Only when that returns
                    // null is one resolved from a char, two ints, a second id, a string and the
                    // parameter types, each built here from platform calls and constants.
                    Object refEntryA = MethodCache.get(-1810219144);
                    if (refEntryA == null) {
                        int codePoint = TextUtils.lastIndexOf("", '0');
                        int flags = View.combineMeasuredStates(0, 0) + 49;
                        int paramCount = 6171 - Color.red(0);
                        refEntryA = MethodCache.resolve((char) (-1 - codePoint), flags, paramCount, 2117195601, false, "", new Class[]{int.class});
                    }
                    // The result is cast to Long, so a resolved method returning another type
                    // fails here with ClassCastException.
                    adjustedValue = (Long) ((Method) refEntryA).invoke(null, introspectionContainer);
                } catch (Throwable ex) {
                    // Reflective invoke wraps whatever the target throws in an
                    // InvocationTargetException. Rethrowing the cause gives the caller the
                    // target's own exception, and any failure without a cause is rethrown as is.
                    Throwable trace = ex.getCause();
                    if (trace != null) {
                        throw trace;
                    }
                    throw ex;
                }

                long indexOffset = state.index;
                long keyMaterial = longKey;

                long decrypted;
                try {
                    Object[] callArgs = new Object[4];
                    callArgs[3] = (int) mask;
                    callArgs[2] = keyMaterial;
                    callArgs[1] = indexOffset;
                    callArgs[0] = adjustedValue;
                    Object refEntryB = MethodCache.get(-695301508);
                    if (refEntryB == null) {
                        char typeCode = (char) (12149 - TextUtils.indexOf("", '0', 0));
                        int version = (android.os.Process.myTid() >> 22) + 57;
                        int arity = 4190 - TextUtils.lastIndexOf("", '0', 0, 0);
                        // initEncodedBytes sets encodedOffset to 117, and 117 & 3 is 1. So
                        // secretLength is 0 and decryptString yields a one-byte string.
                        byte secretIndex = (byte) (encodedOffset & 3);
                        byte secretLength = (byte) (secretIndex - 1);
                        String secret = decryptString(secretIndex, secretLength, (byte) secretLength);
                        refEntryB = MethodCache.resolve(typeCode, version, arity, 1017471573, false, secret, new Class[]{long.class, long.class, long.class, int.class});
                    }
                    decrypted = (Long) ((Method) refEntryB).invoke(null, callArgs);
                } catch (Throwable ex) {
                    Throwable trace = ex.getCause();
                    if (trace != null) {
                        throw trace;
                    }
                    throw ex;
                }

                // buffer keeps the full long; only its low 16 bits survive the char cast in the
                // second pass.
                buffer[state.index] = decrypted;

                try {
                    Object[] emptyHolder = new Object[2];
                    emptyHolder[1] = state;
                    emptyHolder[0] = state;
                    Object refEntryC = MethodCache.get(-1205485504);
                    if (refEntryC == null) {
                        char shortId = (char) View.resolveSize(0, 0);
                        int revision = (ViewConfiguration.getJumpTapTimeout() >> 16) + 42;
                        int szint = 5041 - MotionEvent.axisFromString("");
                        byte zero = (byte) 0;
                        // With all arguments zero, decryptString emits one byte computed from its
                        // seed alone and never reads encodedBytes.
                        String sentinel = decryptString(zero, zero, zero);
                        refEntryC = MethodCache.resolve(shortId, revision, szint, 1376659561, false, sentinel, new Class[]{Object.class, Object.class});
                    }
                    ((Method) refEntryC).invoke(null, emptyHolder);
                } catch (Throwable ex) {
                    Throwable trace = ex.getCause();
                    if (trace != null) {
                        throw trace;
                    }
                    throw ex;
                }
            }

            // Second pass: narrows each long in buffer to the char at the same position of
            // resultChars.
            char[] resultChars = new char[length];
            state.index = 0;
            stateA = (stateB + 83) % 128;
            int checker = stateA % 2;

            for (; state.index < length; ) {
                int turn = stateA + 25;
                stateB = turn % 128;

                // The cast keeps the low 16 bits, so a buffer value of 0x10041 becomes the char
                // 0x0041.
                char decoded = (char) buffer[state.index];
                resultChars[state.index] = decoded;

                if (turn % 2 == 0) {
                    try {
                        Object[] inferenceContainer = new Object[2];
                        inferenceContainer[1] = state;
                        inferenceContainer[0] = state;
                        Object refEntryD = MethodCache.get(-1205485504);
                        if (refEntryD == null) {
                            char typeCode = (char) (ViewConfiguration.getFadingEdgeLength() >> 16);
                            int idx1 = (KeyEvent.getMaxKeyCode() >> 16) + 42;
                            long uptime = SystemClock.elapsedRealtimeNanos();
                            int szEnc = (uptime < 0L ? -1 : uptime == 0L ? 0 : 1) + 5041;
                            byte zero = (byte) 0;
                            String secretText = decryptString(zero, zero, zero);
                            refEntryD = MethodCache.resolve(typeCode, idx1, szEnc, 1376659561, false, secretText, new Class[]{Object.class, Object.class});
                        }
                        ((Method) refEntryD).invoke(null, inferenceContainer);
                    } catch (Throwable ex) {
                        Throwable trace = ex.getCause();
                        if (trace != null) {
                            throw trace;
                        }
                        throw ex;
                    }
                    ((Object) null).hashCode();
                    throw null;
                }

                try {
                    Object[] introspectionHolder = new Object[2];
                    introspectionHolder[1] = state;
                    introspectionHolder[0] = state;
                    Object refEntryE = MethodCache.get(-1205485504);
                    if (refEntryE == null) {
                        char tag = (char) (android.os.Process.myPid() >> 22);
                        int rev = 42 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
                        int szEnc = 5042 - TextUtils.getCapsMode("", 0, 0);
                        byte zero = (byte) 0;
                        String label = decryptString(zero, zero, zero);
                        refEntryE = MethodCache.resolve(tag, rev, szEnc, 1376659561, false, label, new Class[]{Object.class, Object.class});
                    }
                    ((Method) refEntryE).invoke(null, introspectionHolder);
                } catch (Throwable ex) {
                    Throwable trace = ex.getCause();
                    if (trace != null) {
                        throw trace;
                    }
                    throw ex;
                }
            }

            // The result is stored only after both passes finish. Any failure leaves
            // resultHolder[0] unset, and toString never reaches its cast.
            resultHolder[0] = new String(resultChars);
        } catch (Throwable thrown) {
            // sneakyThrow lets any Throwable, checked or not, leave this method without a throws
            // clause.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds halfLength * 2 + 1 bytes. The first byte is 116 - seed, and each later byte subtracts
     * the next entry of encodedBytes, read upward from index 4 - position * 4. For example, seed
     * 0, halfLength 0 and position 0 give one byte and never touch encodedBytes. The
     * String(byte[], int) constructor with high byte 0 maps each byte b to the char b & 0xff.
     */
    private static String decryptString(int seed, int halfLength, byte position) {
        int offs = 116 - seed;
        int secndLength = halfLength * 2;
        byte[] secretbytes = encodedBytes;
        int marker2 = 4 - (position * 4);
        byte[] secondbytes = new byte[secndLength + 1];
        int a0 = 0;
        if (secretbytes == null) {
            offs += -marker2;
            marker2 += 1;
        }

        while (true) {
            secondbytes[a0] = (byte) offs;

            if (a0 == secndLength) {
                break;
            } else {
                a0 += 1;
                int x = secretbytes[marker2];
                marker2 += 1;
                offs += -x;
            }
        }

        return new String(secondbytes, 0);
    }


    /**
     * Sets the byte table read by decryptString and the offset whose low two bits pick
     * decryptString's arguments in decodeString.
     */
    static void initEncodedBytes() {
        encodedBytes = new byte[]{};
        encodedOffset = 117;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the same object is thrown unchanged. The RuntimeException return type
        // only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
