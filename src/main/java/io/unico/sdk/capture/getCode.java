/*
 * Turns camera Image frames into bitmaps that can be mirrored, and encodes bitmaps as Base64 JPEG
 * text. fromImage chains YuvToBitmap.toBitmap, BitmapRotator.rotateBitmap and mirror, and mirror
 * recycles its input, so only the returned bitmap stays live. encodeBase64 compresses a bitmap and
 * can recycle it. Error text is built at runtime by decodeString, which finds its per-character
 * steps by reflection and names them through decryptString. The key table that decryptString reads
 * is filled by initKeys when the class loads.
 */
package io.unico.sdk.capture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.media.AudioTrack;
import android.media.Image;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;

public final class getCode {
    private static byte[] decryptKey = null;
    /**
     * Counters advanced modulo 128 by fromImage, encodeBase64 and mirror, so they stay within
     * 0–127.
     */
    private static int lastState = 0;
    private static int nextState = 1;
    /**
     * Mixed with a constant before seeding newIntent, and passed unchanged to each per-character
     * call in decodeString.
     */
    private static long xorKey = 5327415436444435019L;
    private static int keyIndexA = 0;
    private static int keyIndexB = 1;
    private static int decryptSeed = 0;

    static {
        // Runs once at class load, so decryptKey is set before any method can reach decryptString.
        initKeys();
    }

    /**
     * Converts the frame with the given context, passes i to rotateBitmap, and mirrors only when
     * flip is set. In the flip case mirror recycles the rotated intermediate, so the caller owns
     * just the returned bitmap.
     */
    public static Bitmap fromImage(Image image, int i, boolean flip, Context context) {
        int i2 = 2 % 2;
        BitmapRotator converter = new BitmapRotator();
        if (flip) {
            int i3 = nextState + 65;
            lastState = i3 % 128;
            if (i3 % 2 != 0) {
                mirror(converter.rotateBitmap(i, YuvToBitmap.toBitmap(image, context)));
                throw null;
            }
            return mirror(converter.rotateBitmap(i, YuvToBitmap.toBitmap(image, context)));
        }
        Bitmap bitmap = converter.rotateBitmap(i, YuvToBitmap.toBitmap(image, context));
        int i4 = nextState + 19;
        lastState = i4 % 128;
        int i5 = i4 % 2;

        return bitmap;
    }

    /**
     * Returns null when the bitmap is null or when compression or encoding throws an Exception.
     * With recycle set, a non-null bitmap is recycled after success, after a caught Exception, and
     * before any other Throwable is rethrown.
     */
    public static String encodeBase64(Bitmap bitmap, boolean recycle) {
        int i = 2 % 2;
        int i1 = nextState + 87;
        lastState = i1 % 128;
        int i2 = i1 % 2;
        String encoded;
        boolean failed = false;
        try {
            try {
                if (i2 != 0) {
                    ((Object) null).hashCode();
                    throw null;
                }
                if (bitmap == null) {
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    // This is 1 minus the sign of the uptime. Any uptime above zero, e.g. 5000 ms,
                    // gives 0, which is handed to decodeString.
                    int length = 1 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1);
                    Object[] result = new Object[1];
                    decodeString("", length, result);
                    // This is thrown inside the inner try, so the catch below turns a null bitmap
                    // into a null return rather than an exception.
                    throw new IllegalArgumentException(((String) result[0]).intern());
                }
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // large bitmaps are compressed harder
                if (bitmap.getByteCount() <= 3000000) {
                    // getByteCount is the pixel buffer size. A 1000×750 ARGB_8888 bitmap uses 4
                    // bytes per pixel, exactly 3,000,000, and still gets quality 90; one more row
                    // drops it to 70.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                } else {
                    int i3 = lastState + 75;
                    nextState = i3 % 128;
                    int i4 = i3 % 2;
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
                }
                // NO_WRAP keeps the output on one line, with no newline every 76 characters.
                encoded = Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
                // Without recycle, success returns here and the caller keeps ownership of the
                // bitmap.
                if (!recycle) {
                    return encoded;
                }
            } catch (Exception e) {
                e.printStackTrace();
                encoded = null;
                failed = true;
            }
        } catch (Throwable t) {
            if (recycle) {
                bitmap.recycle();
            }
            throw t;
        }
        // The null check keeps a null input from being dereferenced on the failure path.
        if (failed) {
            if (recycle && bitmap != null) {
                bitmap.recycle();
            }
            return null;
        }
        int i3 = nextState + 13;
        lastState = i3 % 128;
        if (i3 % 2 != 0) {
            bitmap.recycle();
            throw null;
        }
        bitmap.recycle();
        return encoded;
    }

    /**
     * Scaling x by −1 around the centre maps x to width − x, so the image keeps its bounds; for
     * example, at width 640 column 0 goes to 640 and column 640 goes to 0.
     */
    private static Bitmap mirror(Bitmap bitmap) {
        int i = 2 % 2;
        Bitmap mirrored;
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.postScale(-1.0f, 1.0f, ((float) width) / 2.0f, ((float) height) / 2.0f);
            mirrored = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            // The input is recycled whether or not mirroring succeeded, so callers must use only
            // the returned copy.
            bitmap.recycle();
        }
        int i2 = nextState + 51;
        lastState = i2 % 128;
        int i3 = i2 % 2;
        int i4 = nextState + 53;
        lastState = i4 % 128;
        int i5 = i4 % 2;
        return mirrored;
    }

    // Decodes an obfuscated string through reflectively resolved helpers.
    private static void decodeString(String str, int i, Object[] objArr) {
        try {
            int i2 = 2 % 2;
            int i3 = keyIndexA + 107;
            keyIndexB = i3 % 128;
            if (i3 % 2 == 0) {
                throw null;
            }
            newIntent state = new newIntent();
            // The working char array comes from newIntent, built from xorKey mixed with a
            // constant, the characters of str (or null), and i.
            char[] chars = newIntent.onUserClosedCameraManually(xorKey ^ 0xb49b19d8221b95a1L, (char[]) (str != null ? str.toCharArray() : str), i);
            state.onSystemClosedCameraTimeoutSession = 4;
            // Index 4 onward is rewritten while the first four chars act as a rolling key. Char n
            // is XORed with chars[n % 4] and passed with position n − 4; for example, n = 9 uses
            // chars[1] and position 5. The loop body never advances the index itself.
            while (state.onSystemClosedCameraTimeoutSession < chars.length) {
                state.AcessoBioListener = state.onSystemClosedCameraTimeoutSession - 4;
                int i5 = state.onSystemClosedCameraTimeoutSession;
                long mixed = chars[state.onSystemClosedCameraTimeoutSession] ^ chars[state.onSystemClosedCameraTimeoutSession % 4];
                long position = state.AcessoBioListener;
                long key = xorKey;
                char charValue;
                try {
                    // The Method is fetched from a cache by id. When it is absent, it is resolved
                    // with a name from decryptString and three long parameters.
                    Object method = onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(661765659);
                    if (method == null) {
                        method = onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession((char) TextUtils.indexOf("", "", 0), ImageFormat.getBitsPerPixel(0) + 44, KeyEvent.normalizeMetaState(0) + 4491, -849717710, false, decryptString((byte) -1, (byte) 0, (byte) 0), new Class[]{Long.TYPE, Long.TYPE, Long.TYPE});
                    }
                    charValue = (Character) ((Method) method).invoke(null, new Object[]{mixed, position, key});
                } catch (Throwable th) {
                    Throwable cause = th.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw th;
                }
                chars[i5] = charValue;
                try {
                    Object method2 = onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(588104374);
                    if (method2 == null) {
                        char longPressTimeout = (char) ((ViewConfiguration.getLongPressTimeout() >> 16) + 35722);
                        float volume = AudioTrack.getMinVolume();
                        int minVolume = 47 - (volume > 0.0f ? 1 : volume == 0.0f ? 0 : -1);
                        int maximumDrawingCacheSize = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 4362;
                        byte b = (byte) -1;
                        byte b2 = (byte) (b + 1);
                        method2 = onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(longPressTimeout, minVolume, maximumDrawingCacheSize, -920245601, false, decryptString(b, b2, (byte) (b2 + 1)), new Class[]{Object.class, Object.class});
                    }
                    ((Method) method2).invoke(null, new Object[]{state, state});
                } catch (Throwable th2) {
                    Throwable cause2 = th2.getCause();
                    if (cause2 != null) {
                        throw cause2;
                    }
                    throw th2;
                }
            }
            // The four key chars are dropped from the result.
            String decoded = new String(chars, 4, chars.length - 4);
            int i6 = keyIndexA + 85;
            keyIndexB = i6 % 128;
            if (i6 % 2 == 0) {
                int unused = 55 / 0;
                objArr[0] = decoded;
                return;
            }
            objArr[0] = decoded;
        } catch (Throwable t) {
            // sneakyThrow lets the checked Throwables above leave a method that declares none.
            throw sneakyThrow(t);
        }
    }

    /**
     * The first byte is 118 − 51·seed, and each later byte subtracts the next key byte, starting
     * at key[offset + 5]. The output holds 1 − 3·length bytes, so length must be zero or negative;
     * for example, length −1 gives 4 bytes and reads key[offset+5..offset+7]. With no key table,
     * the start value is first shifted by 3·length.
     */
    private static String decryptString(short offset, int length, byte seed) {
        int index = offset + 4;
        int value = 118 - seed * 51;
        int count = length * 3;
        byte[] key = decryptKey;
        byte[] out = new byte[1 - count];
        int last = 0 - count;
        int pos = -1;
        if (key == null) {
            value += -last;
        }
        while (true) {
            pos++;
            out[pos] = (byte) value;
            index++;
            if (pos == last) {
                // The hibyte form of the String constructor maps each byte to a char whose high
                // byte is zero.
                return new String(out, 0);
            }
            value += -key[index];
        }
    }

    /**
     * Called from the static initializer; it assigns the table that decryptString reads, plus
     * decryptSeed.
     */
    static void initKeys() {
        decryptKey = new byte[]{};
        decryptSeed = 122;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure removes the cast, so nothing is checked at runtime and any Throwable propagates.
        // The RuntimeException return type lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
