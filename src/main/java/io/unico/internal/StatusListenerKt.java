/*
 * Estimates how far this device's clock is from an SNTP server's clock. queryTime picks one host
 * at random from serverHosts and calls queryServer, which sends a 48-byte client packet over UDP
 * port 123, checks the reply with checkResponse and computes the offset from four timestamps. The
 * read and write helpers convert between Unix milliseconds and the 64-bit NTP timestamp format,
 * which counts seconds since 1900 and adds a 32-bit fraction. Every method advances the static
 * counters stateA to stateD or opCursor/opBase modulo 128, and in several methods the parity of a
 * counter decides which branch runs. The static initializer must finish first, because
 * decodeString needs xorSeed and keyBytes to be set.
 */
package io.unico.internal;

import io.unico.sdk.capture.DecodeState;
import io.unico.sdk.capture.MethodCache;

import android.graphics.Color;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.random.Random;

public final class StatusListenerKt {
    /**
     * Single instance built in the static initializer; the private constructor keeps other code
     * from making more.
     */
    public static final StatusListenerKt instance;
    /**
     * Four host names decoded in the static initializer; queryTime picks one at random on each
     * call.
     */
    private static final List<String> serverHosts;
    /**
     * Set by initXorSeed and combined with a constant in decodeString to unmask each value.
     */
    private static long xorSeed;
    /**
     * Last offset that queryTime returned, and its fallback when a query fails; it is 0 until a
     * query succeeds.
     */
    private static long cachedTime;
    /**
     * Source bytes for decodeKey, set by initKeys before any string is decoded.
     */
    private static byte[] keyBytes;
    private static int keySeed;
    /**
     * Counters read and advanced by decodeString; each update keeps them in the range 0 to 127.
     */
    private static int opCursor;
    private static int opBase;
    /**
     * Counters shared by the time methods; each one advances them modulo 128 and sometimes
     * branches on their parity.
     */
    private static int stateA;
    private static int stateB;
    private static int stateC;
    private static int stateD;

    static {
        // initKeys and initXorSeed must run before the first decodeString call below, since
        // decoding reads keyBytes and xorSeed.
        initKeys();
        opCursor = 0;
        opBase = 1;
        stateA = 0;
        stateB = 1;
        stateC = 0;
        stateD = 1;
        initXorSeed();
        instance = new StatusListenerKt();
        String[] hosts = new String[4];
        // Each host name is decoded with a key built from a platform value; decodeString writes
        // its result into the one-element array, and intern() returns the pooled copy.
        int key0 = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 379;
        Object[] result0 = new Object[1];
        decodeString("", key0, result0);
        hosts[0] = ((String) result0[0]).intern();
        float maxVolume = AudioTrack.getMaxVolume();
        // The sign of the maximum volume, as -1, 0 or 1, is subtracted from the base key.
        int key1 = 50778 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1);
        Object[] result1 = new Object[1];
        decodeString("", key1, result1);
        hosts[1] = ((String) result1[0]).intern();
        int key2 = 26082 - (byte) KeyEvent.getModifierMetaStateMask();
        Object[] result2 = new Object[1];
        decodeString("", key2, result2);
        hosts[2] = ((String) result2[0]).intern();
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        int key3 = (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 55372;
        Object[] result3 = new Object[1];
        decodeString("", key3, result3);
        hosts[3] = ((String) result3[0]).intern();
        // Wraps the four decoded names so that queryTime can draw one at random.
        serverHosts = CollectionsKt.listOf(hosts);
        int next = stateA + 63;
        stateB = next % 128;
        if (next % 2 == 0) {
            int unreachable = 94 / 0;
        }
    }

    private StatusListenerKt() {
        super();
    }

    // Reads a big-endian unsigned 32-bit value
    private static long readUInt32(byte[] buffer, int offset) {
        // Combines four bytes, most significant first, and masks each with 0xff so a negative byte
        // is not sign-extended. The first byte is shifted as a long, so bytes 0x80 0x00 0x00 0x01
        // give 2147483649 rather than a negative number.
        int unused = 2 % 2;
        int next = stateC + 49;
        int counter = stateD = next % 128;
        int parity = next % 2;
        long value = ((long) (buffer[offset] & 0xff) << 24) + ((buffer[offset + 1] & 0xff) << 16) + ((buffer[offset + 2] & 0xff) << 8)
                + (buffer[offset + 3] & 0xff);
        int after = counter + 85;
        stateC = after % 128;
        int afterParity = after % 2;
        return value;
    }

    // Converts an NTP timestamp (seconds since 1900 and a 32-bit fraction) to Unix milliseconds
    private static long readTimestamp(byte[] buffer, int offset) {
        int unused = 2 % 2;
        // Used for the receive, transmit and originate fields of a reply.
        int next = stateD + 37;
        stateC = next % 128;
        int parity = next % 2;
        long seconds = readUInt32(buffer, offset);
        long fraction = readUInt32(buffer, offset + 4);
        // An NTP timestamp whose seconds and fraction are both zero means "not set", and it maps
        // to 0 instead of a date before 1970.
        if (seconds == 0L) {
            int step = stateC + 119;
            stateD = step % 128;
            int stepParity = step % 2;
            if (fraction == 0L) {
                return 0L;
            }
        }
        // 2208988800 is the number of seconds from 1900 to 1970. Example: seconds 2208988801 and
        // fraction 2147483648 give 1000 + 2147483648*1000/4294967296 = 1500 ms. The fraction times
        // 1000 is at most about 4.3e12, so it fits in a long.
        return (seconds - 2208988800L) * 1000 + fraction * 1000L / 4294967296L;
    }

    // Writes a big-endian 32-bit value
    private static void writeUInt32(byte[] buffer, int offset, long value) {
        int unused = 2 % 2;
        int next = stateD + 77;
        stateC = next % 128;
        if (next % 2 != 0) {
            buffer[offset] = (byte) (int) (value >>> 117);
            buffer[offset] = (byte) (int) (value << 15);
            buffer[offset * 4] = (byte) (int) (value << 8);
            buffer[offset / 5] = (byte) (int) value;
            return;
        }
        // Stores the most significant byte at offset and the least significant at offset + 3,
        // which is the order readUInt32 expects.
        buffer[offset] = (byte) (int) (value >> 24);
        buffer[offset + 1] = (byte) (int) (value >> 16);
        buffer[offset + 2] = (byte) (int) (value >> 8);
        buffer[offset + 3] = (byte) (int) value;
    }

    // Writes Unix milliseconds as an NTP timestamp; the low fraction byte is randomized
    private static void writeTimestamp(byte[] buffer, int offset, long timestamp) {
        int unused = 2 % 2;
        int next = stateC + 71;
        stateD = next % 128;
        // Depending on the counter's parity, a timestamp of 0 or of 1 is written as eight zero
        // bytes, the NTP "not set" value.
        if (next % 2 == 0 ? timestamp == 1L : timestamp == 0L) {
            Arrays.fill(buffer, offset, offset + 8, (byte) 0);
            int step = stateD + 63;
            stateC = step % 128;
            int stepParity = step % 2;
            return;
        }
        // Splits the milliseconds into whole seconds, written with the 1900 epoch, and a remainder
        // turned into a 32-bit fraction.
        long seconds = timestamp / 1000L;
        writeUInt32(buffer, offset, seconds + 2208988800L);
        // Example: 1500 ms gives seconds 1 and remainder 500, so 500*4294967296/1000 = 2147483648.
        // The mask keeps the top 24 bits, and the low byte is replaced by a random value from 0 to
        // 254, so two requests in the same millisecond still differ.
        writeUInt32(buffer, offset + 4, (timestamp - seconds * 1000L) * 4294967296L / 1000L & 0xffffff00L | (long) (Math.random() * 255.0) & 0xffL);
        int step = stateD + 29;
        stateC = step % 128;
        int stepParity = step % 2;
    }

    // Rejects unsynchronized, unsupported or invalid server responses
    private static void checkResponse(int leapIndicator, int version, int stratum, long transmitTime) throws Exception {
        int unused = 2 % 2;
        int next = stateC + 119;
        int counter = next % 128;
        stateD = counter;
        // leapIndicator comes from the top two header bits, so it ranges from 0 to 3. Compared
        // with 4 it always passes, and compared with 3 it rejects the NTP "clock unsynchronized"
        // value.
        if (next % 2 == 0 ? leapIndicator != 4 : leapIndicator != 3) {
            // The caller passes the low three header bits as version. In NTP those bits are the
            // mode field, and only 4 and 5 are accepted here.
            if (version != 4) {
                int step = counter + 5;
                stateC = step % 128;
                int stepParity = step % 2;
                if (version != 5) {
                    int key = 41113 - (ViewConfiguration.getTapTimeout() >> 16);
                    Object[] result = new Object[1];
                    decodeString("",
                            key, result);
                    String message = ((String) result[0]).intern() + version;
                    throw new Exception(message);
                }
            }
            // A stratum of 0 skips this block and is rejected below. Otherwise the upper limit is
            // 15 or 45, depending on the counter's parity.
            if (stratum != 0) {
                counter += 73;
                int step = counter % 128;
                stateC = step;
                if (counter % 2 != 0 ? stratum <= 45 : stratum <= 15) {
                    // A reply whose transmit timestamp is 0 is rejected even when every header
                    // field passes.
                    if (transmitTime != 0L) {
                        step += 71;
                        stateD = step % 128;
                        int stepParity = step % 2;
                        return;
                    }
                    int key = TextUtils.indexOf("", '0', 0) + 63060;
                    Object[] result = new Object[1];
                    decodeString("",
                            key, result);
                    String message = ((String) result[0]).intern();
                    throw new Exception(message);
                }
            }
            // Reached when the stratum is 0 or above the limit; the bad stratum is added to the
            // message.
            int key = android.os.Process.getGidForName("") + 33072;
            Object[] result = new Object[1];
            decodeString("",
                    key, result);
            String message = ((String) result[0]).intern() + stratum;
            throw new Exception(message);
        }
        // Reached when the leap indicator check fails.
        int key = 29179 - View.MeasureSpec.makeMeasureSpec(0, 0);
        Object[] result = new Object[1];
        decodeString("",
                key, result);
        String message = ((String) result[0]).intern();
        throw new Exception(message);
    }

    // Sends an SNTP request and returns the clock offset in milliseconds, or null on failure
    private static Long queryServer(String host) {
        int unused = 2 % 2;
        DatagramSocket socket;
        try {
            // If the socket cannot be created, the call returns null at once and nothing needs
            // closing.
            socket = new DatagramSocket();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        Long offset;
        try {
            try {
                InetSocketAddress address = new InetSocketAddress(host, 123);
                socket.connect(address);
                // Without this timeout receive could block forever; with it a silent server ends
                // in an exception after 15 s, and the call returns null.
                socket.setSoTimeout(15000);
                byte[] buffer = new byte[48];
                // The same 48-byte buffer holds the request and is then overwritten by the reply.
                DatagramPacket request = new DatagramPacket(buffer, 48, address);
                // LI = 0, VN = 3, mode = 3 (client)
                buffer[0] = 27;
                long requestTime = System.currentTimeMillis();
                long requestTicks = SystemClock.elapsedRealtime();
                // The client transmit time goes at byte 40; the server copies it into the
                // originate field at byte 24, which is read back below.
                writeTimestamp(buffer, 40, requestTime);
                socket.send(request);
                socket.receive(new DatagramPacket(buffer, 48));
                // Measures the round trip with elapsedRealtime, so a wall-clock change during the
                // exchange does not skew the arrival time.
                long responseTime = requestTime + (SystemClock.elapsedRealtime() - requestTicks);
                byte header = buffer[0];
                int stratum = buffer[1] & 0xff;
                long originateTime = readTimestamp(buffer, 24);
                long receiveTime = readTimestamp(buffer, 32);
                long transmitTime = readTimestamp(buffer, 40);
                // Passes the top two header bits, the low three header bits, the stratum and the
                // transmit time; a rejected reply throws, and the catch below turns that into
                // null.
                checkResponse(header >> 6 & 3, header & 7, stratum, transmitTime);
                // The offset is ((receive - originate) + (transmit - arrival)) / 2. Example:
                // originate 1000, receive 1600, transmit 1610 and arrival 1210 give (600 + 400) /
                // 2 = 500 ms.
                offset = (receiveTime - originateTime + (transmitTime - responseTime)) / 2;
            } catch (Throwable th) {
                // Closes the socket and rethrows; the outer catch then logs the exception and
                // returns null.
                CloseableKt.closeFinally(socket, th);
                throw th;
            }
            // Closes the socket on the success path before the offset is returned.
            CloseableKt.closeFinally(socket, null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        int counter = stateD;
        int next = counter + 19;
        stateC = next % 128;
        int parity = next % 2;
        int step = counter + 9;
        stateC = step % 128;
        int stepParity = step % 2;
        return offset;
    }

    // Queries a random server; falls back to the last known offset on failure
    public static long queryTime() {
        int unused = 2 % 2;
        int next = stateC + 89;
        stateD = next % 128;
        int parity = next % 2;
        // A new host is chosen on every call, so a run of calls spreads across all four servers.
        Long offset = queryServer(CollectionsKt.random(serverHosts, Random.Default));
        long result;
        if (offset != null) {
            result = offset;
        } else {
            // On failure the previous offset is returned, or 0 if no query has succeeded yet.
            result = cachedTime;
            int step = stateC + 109;
            stateD = step % 128;
            int stepParity = step % 2;
        }
        // Written on both paths; after a failure the stored value is unchanged.
        cachedTime = result;
        int after = stateC + 65;
        stateD = after % 128;
        if (after % 2 == 0) {
            int unreachable = 22 / 0;
        }
        return result;
    }

    /**
     * Called from the static initializer before any decodeString call.
     */
    static void initXorSeed() {
        xorSeed = 535381194498151640L;
    }

    // Decodes an obfuscated string with the given key and stores the result in out[0]
    private static void decodeString(String encoded, int key, Object[] out) {
        try {
            int unused = 2 % 2;
            Object source;
            // The characters are unpacked into a char array for the two passes below.
            if (encoded != null) {
                int next = opBase + 45;
                opCursor = next % 128;
                if (next % 2 != 0) {
                    source = encoded.toCharArray();
                    int unreachable = 85 / 0;
                } else {
                    source = encoded.toCharArray();
                }
            } else {
                source = encoded;
            }
            char[] chars = (char[]) source;
            // DecodeState carries the key and the current index between the reflective calls.
            DecodeState state = new DecodeState();
            state.key = key;
            int length = chars.length;
            // Holds one unmasked value per input character, filled by the first pass and read by
            // the second.
            long[] values = new long[length];
            state.index = 0;
            Throwable failure;
            while (true) {
                // The first pass is done once state.index reaches the input length; the second
                // pass then restarts at index 0.
                if (state.index >= chars.length) {
                    char[] decoded = new char[length];
                    state.index = 0;
                    while (true) {
                        if (state.index >= chars.length) {
                            // The finished string goes to out[0], because the method returns
                            // nothing.
                            out[0] = new String(decoded);
                            return;
                        }
                        int next = opBase + 61;
                        opCursor = next % 128;
                        if (next % 2 != 0) {
                            decoded[state.index] = (char) (int) values[state.index];
                            try {
                                Object[] args = new Object[2];
                                args[1] = state;
                                args[0] = state;
                                // MethodCache.get returns null when no method is cached under this
                                // id, and MethodCache.load is then called with the lookup values
                                // and the parameter types.
                                Object method = MethodCache.get(168242369);
                                if (method == null) {
                                    int id = 1056 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
                                    char tag = (char) (4323 - TextUtils.indexOf("", "", 0));
                                    double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                    int size = 35 - (degrees > 0.0 ? 1
                                            : degrees == 0.0 ? 0 : -1);
                                    byte zero = (byte) 0;
                                    byte same = zero;
                                    method = MethodCache.load(id, tag, size, 1105224637, false, decodeKey(zero, same, same),
                                            new Class[]{Object.class, Object.class});
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                failure = t;
                                break;
                            }
                            int unreachable = 52 / 0;
                            continue;
                        }
                        // Truncates each value to a char. The reflective call below receives the
                        // state, and the loop ends only once state.index moves past the last
                        // character.
                        decoded[state.index] = (char) (int) values[state.index];
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Object method = MethodCache.get(168242369);
                            if (method == null) {
                                int id = TextUtils.indexOf("", '0') + 1057;
                                char tag = (char) ((ViewConfiguration.getDoubleTapTimeout() >> 16) + 4323);
                                float distance = PointF.length(0.0F, 0.0F);
                                int size = (distance > 0.0F ? 1 : distance == 0.0F ? 0 : -1) + 35;
                                byte zero = (byte) 0;
                                byte same = zero;
                                method = MethodCache.load(id, tag, size, 1105224637, false, decodeKey(zero, same, same),
                                        new Class[]{Object.class, Object.class});
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            failure = t;
                            break;
                        }
                    }
                    break;
                }
                int next = opBase + 57;
                opCursor = next % 128;
                int parity = next % 2;
                int index = state.index;
                // The character code is passed with the state to a reflective method, which
                // returns a Long for this position.
                char c = chars[state.index];
                long value;
                try {
                    Object[] args = new Object[3];
                    args[2] = state;
                    args[1] = state;
                    args[0] = (int) c;
                    Object method = MethodCache.get(369676021);
                    if (method == null) {
                        int id = KeyEvent.getDeadChar(0, 0) + 2599;
                        char tag = (char) (View.MeasureSpec.getMode(0) + 63724);
                        int size = 50 - ExpandableListView.getPackedPositionChild(0L);
                        byte zero = (byte) 0;
                        byte one = (byte) (zero + 1);
                        method = MethodCache.load(id, tag, size, 1575977353, false, decodeKey(zero, one, (byte) (one - 1)),
                                new Class[]{int.class, Object.class, Object.class});
                    }
                    value = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable t) {
                    failure = t;
                    break;
                }
                // The index was saved before the calls, so the value lands at its own position
                // even if the call changes state.index.
                values[index] = value ^ (xorSeed ^ 0x28cec0fb84a5341L);
                try {
                    Object[] args = new Object[2];
                    args[1] = state;
                    args[0] = state;
                    Object method = MethodCache.get(168242369);
                    if (method == null) {
                        int id = 1055 - TextUtils.indexOf("", '0', 0);
                        char tag = (char) (4323 - Color.green(0));
                        int size = 35 - TextUtils.getOffsetBefore("", 0);
                        byte zero = (byte) 0;
                        byte same = zero;
                        method = MethodCache.load(id, tag, size, 1105224637, false, decodeKey(zero, same, same),
                                new Class[]{Object.class, Object.class});
                    }
                    ((Method) method).invoke(null, args);
                    // Moves on to the next character; any throwable from a call leaves the loop
                    // and is handled below.
                    continue;
                } catch (Throwable t) {
                    failure = t;
                }
                break;
            }
            // Exceptions from Method.invoke arrive wrapped, so the cause is thrown when there is
            // one; otherwise the throwable itself is thrown.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // Goes through rethrow so checked throwables can leave a method that declares none.
            throw rethrow(undeclared);
        }
    }

    // Builds a member name from keyBytes for the reflective lookups
    private static String decodeKey(short lengthSeed, short valueSeed, short offsetSeed) {
        // The output has 1 - 4*lengthSeed bytes, so only values of lengthSeed at or below 0 give a
        // valid array size. The first byte is 109 - 6*valueSeed, and each later byte subtracts the
        // next keyBytes entry, starting at position.
        int position = 4 - offsetSeed * 3;
        byte[] bytes = keyBytes;
        int value = 109 - valueSeed * 6;
        int count = lengthSeed * 4;
        byte[] decoded = new byte[1 - count];
        int last = 0 - count;
        int index = -1;
        if (bytes == null) {
            value = last + -position;
            position++;
            index = -1;
        }
        while (true) {
            index++;
            decoded[index] = (byte) value;
            // With lengthSeed 0, last is 0, so the loop returns after writing the first byte and
            // never reads keyBytes.
            if (index == last) {
                // With a high byte of 0, each char has the same low eight bits as its byte.
                return new String(decoded, 0);
            }
            value += -bytes[position];
            position++;
        }
    }

    /**
     * Must run before decodeKey is used, which is why it comes first in the static initializer.
     */
    static void initKeys() {
        keyBytes = new byte[]{};
        keySeed = 31;
    }

    /**
     * The cast to the type variable is erased and unchecked, so any Throwable escapes without a
     * throws clause. Declaring a RuntimeException return lets callers write "throw rethrow(t)",
     * which ends the path for the compiler.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
