/*
 * Wraps the activity_web_app layout in a holder that exposes its ConstraintLayout root and its
 * WebView child. inflate calls inflateInto, which inflates the layout without attaching it, adds
 * it to a parent only when asked, and passes the view to bind. bind finds the WebView by id and
 * builds the holder. If the WebView is missing, bind throws a NullPointerException whose message
 * is a prefix built by decodeString plus the missing id's resource name. Most methods also update
 * one of two pairs of static counters, always stored modulo 128. decodeString and decodeName rely
 * on keyBytes, which initKeys sets in the static initializer.
 */
package io.unico.sdk.capture;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privora.acessobio_android.R;

import java.lang.reflect.Method;

public final class ActivityWebAppBinding implements ViewBinding {

    /**
     * Byte source for decodeName. The static initializer sets it through initKeys, so it is
     * non-null before any decoding runs.
     */
    private static byte[] keyBytes = null;

    /**
     * Assigned 168 by initKeys.
     */
    private static int keySeed = 0;

    /**
     * Written by decodeString on each step. Like every counter here, it is kept in 0..127 by the
     * modulo 128 on each write.
     */
    private static int decodeCounter;

    private static int decodeCounterAlt;

    /**
     * flowCounter and flowCounterAlt are updated by getRoot, rootLayout, inflate, inflateInto and
     * bind. Each of those methods reads one of the pair and writes the other.
     */
    private static int flowCounter;

    private static int flowCounterAlt;

    /**
     * Passed as the second int argument to the reflective per-character transform in decodeString,
     * the same value for every character.
     */
    private static int decodeKey;

    /**
     * Inflated root view, returned by both getRoot and rootLayout.
     */
    private final ConstraintLayout rootView;

    /**
     * The WebView child that bind found by id. It is never null in a constructed holder, because
     * bind only calls the constructor after a non-null lookup.
     */
    public final WebView webapp;

    static {
        // Runs before the counters are set, so keyBytes holds an array before any static method
        // can reach decodeName.
        initKeys();
        decodeCounter = 0;
        decodeCounterAlt = 1;
        flowCounter = 0;
        flowCounterAlt = 1;
        decodeKey = 1068980660;
    }

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        int ignored = 2 % 2;
        // Advances the flow counters. Only the stored values matter; the local parity is not used
        // further.
        int step = flowCounterAlt + 55;
        flowCounter = step % 128;
        int parity = step % 2;
        // Delegates to rootLayout, so both accessors return the same rootView instance.
        ConstraintLayout layout = rootLayout();
        int nextStep = flowCounter + 55;
        flowCounterAlt = nextStep % 128;
        if (nextStep % 2 == 0) {
            int trap = 26 / 0;
        }
        return layout;
    }

    /**
     * Private: bind is the only place that creates holders, which keeps the non-null WebView rule.
     */
    private ActivityWebAppBinding(ConstraintLayout rootView, WebView webapp) {
        this.rootView = rootView;
        this.webapp = webapp;
    }

    public ConstraintLayout rootLayout() {
        int ignored = 2 % 2;
        // Reads flowCounter once and writes flowCounterAlt twice. The second write wins, so
        // flowCounter 0 leaves flowCounterAlt at 71.
        int counter = flowCounter;
        int step = counter + 29;
        flowCounterAlt = step % 128;
        int parity = step % 2;
        ConstraintLayout layout = this.rootView;
        int nextStep = counter + 71;
        flowCounterAlt = nextStep % 128;
        int nextParity = nextStep % 2;
        return layout;
    }

    /**
     * Inflates with no parent and without attaching, so the caller must add getRoot() to a view
     * tree itself.
     */
    public static ActivityWebAppBinding inflate(LayoutInflater inflater) {
        int ignored = 2 % 2;
        int step = flowCounter + 97;
        flowCounterAlt = step % 128;
        int parity = step % 2;
        return inflateInto(inflater, null, false);
    }

    private static ActivityWebAppBinding inflateInto(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        int ignored = 2 % 2;
        int step = flowCounterAlt + 69;
        flowCounter = step % 128;
        int parity = step % 2;
        // Inflates with attachToRoot false in all cases, so parent only supplies layout params.
        // Attaching is left to addView below, which keeps the root in hand for bind.
        View root = inflater.inflate(R.layout.activity_web_app, parent, false);
        // inflate always passes false, so this branch never runs from it. A true flag with a null
        // parent would throw in addView.
        if (attachToParent) {
            int nextStep = flowCounterAlt + 67;
            flowCounter = nextStep % 128;
            int nextParity = nextStep % 2;
            parent.addView(root);
        }
        return bind(root);
    }

    private static ActivityWebAppBinding bind(View rootView) {
        int ignored = 2 % 2;
        int step = flowCounterAlt + 11;
        flowCounter = step % 128;
        int parity = step % 2;
        int id = R.id.webapp;
        // findChildViewById searches the root's descendants. A null result means the layout has no
        // WebView with this id.
        WebView webapp = (WebView) ViewBindings.findChildViewById(rootView, id);
        if (webapp != null) {
            // The cast assumes the layout's root element is a ConstraintLayout; any other root
            // type throws ClassCastException here.
            ConstraintLayout layout = (ConstraintLayout) rootView;
            return new ActivityWebAppBinding(layout, webapp);
        }
        int nextStep = flowCounter + 27;
        flowCounterAlt = nextStep % 128;
        int nextParity = nextStep % 2;
        // getResourceName returns the fully qualified name, in package:type/entry form. It becomes
        // the tail of the error message.
        String resourceName = rootView.getResources().getResourceName(id);
        int rotation = 4 - Color.argb(0, 0, 0, 0);
        int length = 30 - android.os.Process.getGidForName("");
        int offset = 232 - View.MeasureSpec.makeMeasureSpec(0, 0);
        Object[] result = new Object[1];
        // decodeString writes its result into result[0] rather than returning it.
        decodeString(rotation, "",
                length, true, offset, result);
        // The decoded prefix is interned and joined with the resource name before being thrown as
        // a NullPointerException.
        String message = ((String) result[0]).intern().concat(resourceName);
        throw new NullPointerException(message);
    }

    /**
     * Decodes an obfuscated string and stores it in {@code out[0]}.
     */
    private static void decodeString(int rotation, String encoded, int length, boolean reverse, int offset, Object[] out) {
        try {
            int ignored = 2 % 2;
            int counter = decodeCounterAlt;
            int step = counter + 5;
            decodeCounter = step % 128;
            int parity = step % 2;
            Object source;
            // A null encoded value is kept as null. The first read of chars would then throw,
            // unless length is 0.
            if (encoded != null) {
                counter += 55;
                decodeCounter = counter % 128;
                if (counter % 2 != 0) {
                    encoded.toCharArray();
                    throw null;
                }
                source = encoded.toCharArray();
            } else {
                source = encoded;
            }
            char[] chars = (char[]) source;
            DecodeState state = new DecodeState();
            // The output buffer has exactly length slots, so length decides the size of the
            // result, not the length of encoded.
            char[] decoded = new char[length];
            state.index = 0;
            Throwable error;
            // For each index, the code adds offset to the source char, then maps the sum together
            // with decodeKey through a reflective int, int to Character method. Nothing else in
            // the loop changes state.index, so the loop only moves forward because the second
            // reflective call, which receives state, advances it.
            decode: while (true) {
                if (state.index >= length) {
                    // Rotates left by rotation places: the chars from index rotation onward come
                    // first, then the first rotation chars. For example, "abcde" with a rotation
                    // of 2 becomes "cdeab". A rotation larger than length makes arraycopy throw.
                    if (rotation > 0) {
                        state.shift = rotation;
                        char[] copy = new char[length];
                        System.arraycopy(decoded, 0, copy, 0, length);
                        System.arraycopy(copy, 0, decoded, length - state.shift, state.shift);
                        System.arraycopy(copy, state.shift, decoded, 0, length - state.shift);
                    }
                    if (reverse) {
                        int reverseStep = decodeCounterAlt + 9;
                        decodeCounter = reverseStep % 128;
                        char[] reversed;
                        if (reverseStep % 2 != 0) {
                            reversed = new char[length];
                            state.index = 1;
                        } else {
                            reversed = new char[length];
                            state.index = 0;
                        }
                        while (state.index < length) {
                            int loopStep = decodeCounterAlt + 63;
                            decodeCounter = loopStep % 128;
                            if (loopStep % 2 != 0) {
                                reversed[state.index] = decoded[length - state.index + 1];
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = state;
                                    args[0] = state;
                                    Object method = MethodCache.lookup(470427367);
                                    if (method == null) {
                                        char keyChar = (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16);
                                        int start = (ViewConfiguration.getPressedStateDuration() >> 16) + 57;
                                        int size = 3572 - KeyEvent.getDeadChar(0, 0);
                                        byte zero = (byte) 0;
                                        byte zeroCopy = (byte) zero;
                                        method = MethodCache.resolve(keyChar,
                                                start, size, -165556530, false, decodeName(zero, zeroCopy, (byte) zeroCopy),
                                                new Class[]{Object.class, Object.class});
                                    }
                                    ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    error = thrown;
                                    break decode;
                                }
                            } else {
                                // Fills reversed from the end of decoded, so index 0 takes the
                                // last char and the result is decoded in reverse order.
                                reversed[state.index] = decoded[length - state.index - 1];
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = state;
                                    args[0] = state;
                                    Object method = MethodCache.lookup(470427367);
                                    if (method == null) {
                                        char keyChar = (char) (ViewConfiguration.getKeyRepeatTimeout() >> 16);
                                        int start = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 57;
                                        int size = 3572 - TextUtils.indexOf("", "");
                                        byte zero = (byte) 0;
                                        byte zeroCopy = (byte) zero;
                                        method = MethodCache.resolve(keyChar,
                                                start, size, -165556530, false, decodeName(zero, zeroCopy, (byte) zeroCopy),
                                                new Class[]{Object.class, Object.class});
                                    }
                                    ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    error = thrown;
                                    break decode;
                                }
                            }
                        }
                        int endStep = decodeCounterAlt + 19;
                        decodeCounter = endStep % 128;
                        int endParity = endStep % 2;
                        decoded = reversed;
                    }
                    // The finished chars go into out[0]. This is the only normal exit from the
                    // method.
                    out[0] = new String(decoded);
                    return;
                }
                int charStep = decodeCounterAlt + 93;
                decodeCounter = charStep % 128;
                int charParity = charStep % 2;
                state.current = chars[state.index];
                // Shifts the source char by offset. The (char) cast wraps any sum above 65535.
                decoded[state.index] = (char) (offset + state.current);
                int position = state.index;
                char encodedChar = decoded[position];
                int key = ActivityWebAppBinding.decodeKey;
                char charValue;
                try {
                    Object[] args = new Object[2];
                    args[1] = key;
                    args[0] = (int) encodedChar;
                    Object method = MethodCache.lookup(-800889433);
                    if (method == null) {
                        method = MethodCache.resolve((char) TextUtils.indexOf("",
                                "", 0, 0), Color.rgb(0, 0, 0) + 16777277, 1450 - View.resolveSize(0, 0), 979930510,
                                false, "", new Class[]{int.class, int.class});
                    }
                    // The reflective result is unboxed as a Character and replaces the shifted
                    // char at the same position.
                    charValue = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    error = thrown;
                    break;
                }
                decoded[position] = charValue;
                try {
                    Object[] args = new Object[2];
                    args[1] = state;
                    args[0] = state;
                    Object method = MethodCache.lookup(470427367);
                    if (method == null) {
                        char keyChar = (char) (ViewConfiguration.getKeyRepeatTimeout() >> 16);
                        float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                        int start = 57 - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1);
                        int size = 3572 - Color.blue(0);
                        byte zero = (byte) 0;
                        byte zeroCopy = (byte) zero;
                        method = MethodCache.resolve(keyChar, start,
                                size, -165556530, false, decodeName(zero, zeroCopy, (byte) zeroCopy), new Class[]{Object.class, Object.class});
                    }
                    ((Method) method).invoke(null, args);
                    // A successful advance restarts the loop. Only a caught throwable reaches the
                    // break below.
                    continue;
                } catch (Throwable thrown) {
                    error = thrown;
                }
                break;
            }
            // Method.invoke wraps target failures in InvocationTargetException, so when a cause
            // exists it is rethrown to surface the real exception.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable undeclared) {
            // rethrow lets checked throwables leave a method that declares none.
            throw rethrow(undeclared);
        }
    }

    /**
     * Builds a name from {@link #keyBytes} for the reflective lookup.
     */
    private static String decodeName(short first, short second, byte third) {
        // Each call site passes zeros, which makes index 4, span 0 and value 73. With span 0 the
        // array has one byte and last is 0, so the loop returns on its first pass without reading
        // keyBytes.
        int index = 4 - third * 3;
        byte[] key = keyBytes;
        int span = second * 4;
        int value = 73 - first * 2;
        byte[] bytes = new byte[1 - span];
        int last = 0 - span;
        int position;
        // keyBytes is non-null after the static initializer, so the else branch is the one that
        // runs.
        if (key == null) {
            value = index + -value;
            index++;
            position = 0;
        } else {
            position = 0;
        }
        while (true) {
            bytes[position] = (byte) value;
            if (position == last) {
                // The hibyte constructor with high byte 0 gives each char the unsigned value of
                // its byte.
                return new String(bytes, 0);
            }
            position++;
            // Each later byte is the previous value minus the next key byte. Because the byte cast
            // keeps only the low 8 bits, the running value wraps.
            value += -key[index];
            index++;
        }
    }

    static void initKeys() {
        // The key array has no entries, so decodeName can only return when the loop ends before it
        // reads a key byte.
        keyBytes = new byte[]{};
        keySeed = 168;
    }

    /**
     * The cast to T is erased at runtime, so any throwable propagates unchanged. The
     * RuntimeException return type lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
