/*
 * A TextureView that sizes itself to a width:height ratio. setAspectRatio stores the two terms and
 * requests a layout. onMeasure then shrinks one side of the offered size so the result keeps that
 * ratio, and uses the offered size unchanged while either term is 0. Negative terms make
 * setAspectRatio throw an IllegalArgumentException whose message comes from transformChars, which,
 * like decodeString, reads keyData that the static block fills through initKeyData.
 */
package com.privora.acessobio_android.utils.camera;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import io.unico.sdk.capture.DecodeState;
import io.unico.sdk.capture.MethodCache;

import java.lang.reflect.Method;

public class AutoFitTextureView extends TextureView {
    private static byte[] keyData;
    private static int keySeed;
    /**
     * sequenceA and sequenceB are stepped only inside transformChars, each set to another counter
     * plus a constant, modulo 128.
     */
    private static int sequenceA = 0;
    private static int sequenceB = 1;
    /**
     * stateFlagA and stateFlagB are stepped the same way in setAspectRatio and onMeasure; their
     * parity picks branches only in setAspectRatio.
     */
    private static int stateFlagA = 0;
    private static int stateFlagB = 1;
    /**
     * Second argument of the per-character method called from transformChars.
     */
    private static int seedValue = 1068980594;

    static {
        initKeyData();
    }

    /**
     * Ratio terms; a 0 in either one means no ratio.
     */
    private int mRatioWidth;
    private int mRatioHeight;

    public AutoFitTextureView(Context context) {
        this(context, null);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.mRatioWidth = 0;
        this.mRatioHeight = 0;

    }

    /**
     * Negative width or height throws IllegalArgumentException, while 0 is accepted and turns the
     * ratio off. Only the proportion matters, so 4 and 3 act like 1440 and 1080 apart from integer
     * rounding in onMeasure.
     */
    public void setAspectRatio(int width, int height) {
        int _v = 2 % 2;
        int next = stateFlagA + 105;
        stateFlagB = next % 128;
        invalid: {
            if (next % 2 == 0) {
                int _k = 18 / 0;
                if (width < 0) {
                    break invalid;
                }
            } else if (width < 0) {
                break invalid;
            }
            if (height >= 0) {
                this.mRatioWidth = width;
                this.mRatioHeight = height;
                // requestLayout makes the new ratio take effect on the next measure pass.
                requestLayout();
                int after = stateFlagA + 119;
                stateFlagB = after % 128;
                if (after % 2 == 0) {
                    int _k2 = 44 / 0;
                }
                return;
            }
        }
        int rotation = 23 - View.MeasureSpec.getSize(0);
        int length = Color.rgb(0, 0, 0) + 16777240;
        int offset = 168 - Drawable.resolveOpacity(0, 0);
        Object[] clear = new Object[1];
        transformChars(rotation, "", length, false, offset, clear);
        throw new IllegalArgumentException(
                ((String) clear[0]).intern());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int _v = 2 % 2;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        // Without a ratio the view takes the spec sizes as given, whatever the spec modes are.
        if (0 == this.mRatioWidth || 0 == this.mRatioHeight) {
            setMeasuredDimension(width, height);
            int next = stateFlagA + 61;
            stateFlagB = next % 128;
            int _p = next % 2;
            return;
        }
        // Worked case for ratio 3:4 offered 1080 x 1920: 1920 * 3 / 4 = 1440, and 1080 < 1440, so
        // width is kept and height becomes 1080 * 4 / 3 = 1440.
        if (width < height * this.mRatioWidth / this.mRatioHeight) {
            int next = stateFlagB + 119;
            stateFlagA = next % 128;
            int _p = next % 2;
            setMeasuredDimension(width, width * this.mRatioHeight / this.mRatioWidth);
            int after = stateFlagA + 29;
            stateFlagB = after % 128;
            int _q = after % 2;
            return;
        }
        // Otherwise height is kept: 1080 x 1200 offered with ratio 3:4 gives 1200 * 3 / 4 = 900,
        // so the view measures 900 x 1200; integer division truncates.
        setMeasuredDimension(height * this.mRatioWidth / this.mRatioHeight, height);
    }

    // Decodes an obfuscated string into out[0]
    private static void transformChars(int rotation, String str, int length, boolean reverse, int offset, Object[] out) {
        try {
            int _v = 2 % 2;
            int next = sequenceB + 61;
            int step = next % 128;
            sequenceA = step;
            int _p = next % 2;
            Object source;
            if (str != null) {
                step += 117;
                sequenceB = step % 128;
                if (step % 2 == 0) {
                    str.toCharArray();
                    ((Object) null).hashCode();
                    throw null;
                }
                source = str.toCharArray();
                int after = sequenceB + 103;
                sequenceA = after % 128;
                int _q = after % 2;
            } else {
                source = str;
            }
            char[] charArray = (char[]) source;
            // state carries the index and current character between this method and the
            // reflectively called step method, which receives it in both argument slots.
            DecodeState state = new DecodeState();
            char[] buf = new char[length];
            state.index = 0;
            Throwable failure;
            decode: while (true) {
                // Reached once every input character is converted; only then are rotation and
                // reversal applied to the whole buffer.
                if (state.index >= length) {
                    // Rotates left by rotation places, so 'abcde' with rotation 2 becomes 'cdeab'.
                    // rotation must not exceed length, because length - shift serves as a copy
                    // position and count.
                    if (rotation > 0) {
                        state.shift = rotation;
                        char[] cArr = new char[length];
                        System.arraycopy(buf, 0, cArr, 0, length);
                        System.arraycopy(cArr, 0, buf, length - state.shift, state.shift);
                        System.arraycopy(cArr, state.shift, buf, 0, length - state.shift);
                    }
                    if (reverse) {
                        char[] cArr2 = new char[length];
                        state.index = 0;
                        // The loop body never changes state.index itself, so progress depends on
                        // the invoked step method advancing it.
                        while (state.index < length) {
                            cArr2[state.index] = buf[length - state.index - 1];
                            try {
                                Object[] args = new Object[2];
                                args[1] = state;
                                args[0] = state;
                                // Advances the decoding state
                                Object method = MethodCache.getMethod(470427367);
                                if (method == null) {
                                    char key = (char) (android.os.Process.myTid() >> 22);
                                    int start = 57 - Color.blue(0);
                                    int count = ExpandableListView.getPackedPositionGroup(0L) + 3572;
                                    byte first = (byte) 0;
                                    byte second = (byte) first;
                                    method = MethodCache.loadMethod(key,
                                            start, count, -165556530, false, decodeString(first, second, (byte) second),
                                            new Class[]{Object.class, Object.class});
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                // break decode leaves both loops with the failure kept for the
                                // rethrow below.
                                failure = e;
                                break decode;
                            }
                        }
                        buf = cArr2;
                    }
                    out[0] = new String(buf);
                    return;
                }
                state.current = charArray[state.index];
                // Each input char is shifted by offset, then replaced by the Character that the
                // reflective int, int method returns for it and seedValue.
                buf[state.index] = (char) (offset + state.current);
                int index = state.index;
                char value = buf[index];
                int seed = seedValue;
                char charValue;
                try {
                    Object[] args = new Object[2];
                    args[1] = seed;
                    args[0] = (int) value;
                    Object method = MethodCache.getMethod(-800889433);
                    if (method == null) {
                        char key = (char) (AndroidCharacter.getMirror('0') - 48);
                        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                        method = MethodCache.loadMethod(key,
                                (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 60,
                                1450 - Color.red(0), 979930510, false, "", new Class[]{int.class, int.class});
                    }
                    charValue = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    failure = e;
                    break;
                }
                buf[index] = charValue;
                try {
                    Object[] args = new Object[2];
                    args[1] = state;
                    args[0] = state;
                    Object method = MethodCache.getMethod(470427367);
                    if (method == null) {
                        char key = (char) TextUtils.getOffsetBefore("", 0);
                        int start = 57 - View.resolveSizeAndState(0, 0, 0);
                        int count = TextUtils.lastIndexOf("", '0', 0) + 3573;
                        byte first = (byte) 0;
                        byte second = (byte) first;
                        method = MethodCache.loadMethod(key, start,
                                count, -165556530, false, decodeString(first, second, (byte) second),
                                new Class[]{Object.class, Object.class});
                    }
                    ((Method) method).invoke(null, args);
                    // As in the reversal loop, progress relies on the step method moving
                    // state.index forward; continue returns to the end-of-input check.
                    continue;
                } catch (Throwable e) {
                    failure = e;
                }
                break;
            }
            // Only failure paths arrive here; unwrapping the cause exposes the target's own
            // exception rather than the reflection wrapper.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // sneakyThrow lets checked throwables out without a throws clause.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Builds 1 - 3 * lengthSeed bytes. The first byte is valueSeed * 4 + 73, and each later one
     * adds the next keyData entry, starting at index 4 - 3 * indexSeed.
     */
    private static String decodeString(short valueSeed, byte indexSeed, short lengthSeed) {
        byte[] bArr = keyData;
        int i4 = 4 - indexSeed * 3;
        int length = 1 - lengthSeed * 3;
        int i2 = valueSeed * 4 + 73;
        byte[] decoded = new byte[length];
        int i3;
        if (bArr == null) {
            i3 = 0;
            i2 += length;
            i4++;
        } else {
            i3 = 0;
        }
        while (true) {
            decoded[i3] = (byte) i2;
            if (++i3 == length) {
                // Each byte becomes a char with a zero high byte, in the range 0 to 255, without a
                // charset.
                return new String(decoded, 0);
            }
            i2 += bArr[i4];
            i4++;
        }
    }

    /**
     * The static block calls this on class load, before transformChars or decodeString can read
     * keyData; calling it again only reassigns both fields.
     */
    static void initKeyData() {
        keyData = new byte[]{};
        keySeed = 176;
    }

    /**
     * The erased cast throws the original throwable unchanged; the return type lets callers write
     * throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
