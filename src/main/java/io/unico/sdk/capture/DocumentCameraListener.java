/*
 * Holds direct references to the views of an inflated capture-and-retry screen: a capture progress
 * bar, a retry area with icon, message, progress bar and wait message, and a try-again area with a
 * button. inflate hands the inflater to inflateView, which inflates the layout and passes its root
 * to bind. bind looks up each child by id and builds the instance through the private constructor.
 * When a child is absent, bind instead builds an error message from a prefix produced by
 * decodeString, which resolves its helper methods reflectively with names built by unpackName from
 * the static tables set in the static initializer.
 */
package io.unico.sdk.capture;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privora.acessobio_android.R;

import java.lang.reflect.Method;

/**
 * View binding whose getRoot returns the ConstraintLayout root; instances exist only through
 * inflate and bind, so every view field refers to a child of that root.
 */
public final class DocumentCameraListener implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    /**
     * Byte table read by unpackName; it is assigned in initKeys, which runs first in the static
     * initializer.
     */
    private static byte[] stringKeys;
    private static int lineSeparator;
    /**
     * Counter pair stepped by fixed offsets inside decodeString and reduced with % 128, so each
     * value stays in 0..127.
     */
    private static int indexState;
    private static int indexStateNext;
    /**
     * Counter pair stepped the same way by the binding methods; the returned binding never depends
     * on these values.
     */
    private static int flagIndex;
    private static int flagIndexNext;
    /**
     * Character source for decodeString, read at keyChars[offset + index] for each output
     * position.
     */
    private static char[] keyChars;
    @NonNull
    public final ProgressBar captureProgressBar;
    /**
     * Passed as the third argument of the per-character reflective call in decodeString, so every
     * decoded position uses the same value.
     */
    private static long analysisSeed;
    @NonNull
    private ImageView retryIconView;
    @NonNull
    public final LinearLayout retryLoadingLayout;
    @NonNull
    private TextView retryMessage;
    @NonNull
    private ProgressBar retryProgressBar;
    @NonNull
    public final Button retryTryAgainButton;
    @NonNull
    private TextView retryWaitMessage;
    @NonNull
    public final LinearLayout tryAgainLayout;

    static {
        // Runs before the counters and tables below are set, so stringKeys and lineSeparator are
        // assigned first.
        initKeys();
        indexState = 0;
        indexStateNext = 1;
        flagIndex = 0;
        flagIndexNext = 1;
        keyChars = new char[]{};
        analysisSeed = -4299210555431088389L;
    }

    /**
     * Returns the same ConstraintLayout as getRootLayout, typed as View to satisfy ViewBinding.
     */
    @NonNull
    @Override
    public View getRoot() {
        int zero = 2 % 2;
        int counter = flagIndex + 73;
        flagIndexNext = counter % 128;
        if (counter % 2 == 0) {
            this.getRootLayout();
            throw null;
        }
        return this.getRootLayout();
    }

    /**
     * Private so that bind, after checking every lookup for null, is the only place that can build
     * an instance.
     */
    private DocumentCameraListener(@NonNull ConstraintLayout rootLayout, @NonNull ProgressBar captureProgressBar1, @NonNull ImageView retryIconView1, @NonNull LinearLayout retryLoadingLayout1,
                                   @NonNull TextView retryMessage1, @NonNull ProgressBar retryProgressBar2, @NonNull Button retryTryAgainButton1, @NonNull TextView retryWaitMessage1,
                                   @NonNull LinearLayout tryAgainLayout1) {
        this.rootView = rootLayout;
        this.captureProgressBar = captureProgressBar1;
        this.retryIconView = retryIconView1;
        this.retryLoadingLayout = retryLoadingLayout1;
        this.retryMessage = retryMessage1;
        this.retryProgressBar = retryProgressBar2;
        this.retryTryAgainButton = retryTryAgainButton1;
        this.retryWaitMessage = retryWaitMessage1;
        this.tryAgainLayout = tryAgainLayout1;
    }

    /**
     * Returns the rootView field; the counter updates around the read do not change the result.
     */
    @NonNull
    public ConstraintLayout getRootLayout() {
        int zero = 2 % 2;
        int index = DocumentCameraListener.flagIndex;
        int counter = index + 103;
        flagIndexNext = counter % 128;
        int parity = counter % 2;
        ConstraintLayout root = this.rootView;
        int counter2 = index + 67;
        flagIndexNext = counter2 % 128;
        int parity2 = counter2 % 2;
        return root;
    }

    /**
     * Inflates with no parent and without attaching, so the caller must add getRoot() to a view
     * hierarchy itself.
     */
    @NonNull
    public static DocumentCameraListener inflate(@NonNull LayoutInflater inflater) {
        int zero = 2 % 2;
        int counter = flagIndex + 23;
        flagIndexNext = counter % 128;
        int parity = counter % 2;
        DocumentCameraListener binding = inflateView(inflater, null, false);
        int counter2 = flagIndexNext + 57;
        flagIndex = counter2 % 128;
        if (counter2 % 2 != 0) {
            int crash = 26 / 0;
        }
        return binding;
    }

    // Decodes an obfuscated string from keyChars and stores it in result[0].
    private static void decodeString(int offset, char key, int length, Object[] result) {
        // Works in two passes: the first fills encoded by sending each source char through one
        // cached reflective call and mixing that long with the position, analysisSeed and key
        // through a second. The second pass narrows each long to a char, and the resulting String
        // goes into result[0].
        try {
            int zero = 2 % 2;
            // Holds the loop index shared by both passes; nothing here increments it directly, so
            // each loop advances only through the reflective call that receives cursor as both of
            // its arguments.
            DecodeState cursor = new DecodeState();
            long[] encoded = new long[length];
            cursor.index = 0;
            Throwable error;
            while (true) {
                // Once every position of encoded is filled, the index is reset and the second pass
                // turns the longs into chars.
                if (cursor.index >= length) {
                    char[] chars = new char[length];
                    cursor.index = 0;
                    while (true) {
                        if (cursor.index >= length) {
                            // The String is returned through result[0] because the method itself
                            // returns void.
                            result[0] = new String(chars);
                            return;
                        }
                        int counter = indexState + 79;
                        indexStateNext = counter % 128;
                        if (counter % 2 == 0) {
                            chars[cursor.index] = (char) (int) encoded[cursor.index];
                            try {
                                Object[] args = new Object[2];
                                args[1] = cursor;
                                args[0] = cursor;
                                // A null from MethodCache.get means no Method is cached under this
                                // key yet, and resolve builds one from the given arguments and
                                // parameter types.
                                Object method = MethodCache.get(-1205485504);
                                if (method == null) {
                                    double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                    char seed = (char) (degrees > 0.0 ? 1
                                            : degrees == 0.0 ? 0 : -1);
                                    long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
                                    int start = 42
                                            - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1);
                                    int span = (ViewConfiguration.getJumpTapTimeout() >> 16) + 5042;
                                    byte low = (byte) 0;
                                    byte high = (byte) low;
                                    method = MethodCache.resolve(seed, start, span, 1376659561, false,
                                            unpackName(low, high, (byte) high),
                                            new Class[]{Object.class, Object.class});
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                error = thrown;
                                break;
                            }
                            ((Object) null).hashCode();
                            throw null;
                        }
                        // The cast keeps only the low 16 bits of the long, so any higher bits of
                        // the decoded value are dropped.
                        chars[cursor.index] = (char) (int) encoded[cursor.index];
                        try {
                            Object[] args = new Object[2];
                            args[1] = cursor;
                            args[0] = cursor;
                            Object method = MethodCache.get(-1205485504);
                            if (method == null) {
                                char seed = (char) (ImageFormat.getBitsPerPixel(0) + 1);
                                int start = Color.green(0) + 42;
                                int span = TextUtils.lastIndexOf("", '0', 0, 0) + 5043;
                                byte low = (byte) 0;
                                byte high = (byte) low;
                                method = MethodCache.resolve(seed, start, span, 1376659561, false,
                                        unpackName(low, high, (byte) high),
                                        new Class[]{Object.class, Object.class});
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            error = thrown;
                            break;
                        }
                    }
                    break;
                }
                int counter = indexStateNext + 75;
                indexState = counter % 128;
                int parity = counter % 2;
                int index = cursor.index;
                // Reads the source char at offset + index; for example, with offset 0 the third
                // position (index 2) reads keyChars[2].
                char encodedChar = keyChars[offset + index];
                long mixed;
                try {
                    Object[] args = {(int) encodedChar};
                    Object method = MethodCache.get(-1810219144);
                    if (method == null) {
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        method = MethodCache.resolve((char) (1
                                - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1)), Color.red(0) + 49,
                                Color.argb(0, 0, 0, 0) + 6171, 2117195601, false, "", new Class[]{int.class});
                    }
                    // The reflective result is unboxed as Long, so the resolved method must return
                    // a long or a Long.
                    mixed = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    error = thrown;
                    break;
                }
                // The position is widened to long to match the long parameter at index 1 of the
                // four-argument call.
                long position = index;
                long analysisSeed = DocumentCameraListener.analysisSeed;
                long decoded;
                try {
                    Object[] args = new Object[4];
                    args[3] = (int) key;
                    args[2] = analysisSeed;
                    args[1] = position;
                    args[0] = mixed;
                    Object method = MethodCache.get(-695301508);
                    if (method == null) {
                        char seed = (char) (12150 - TextUtils.getOffsetAfter("", 0));
                        int start = (byte) KeyEvent.getModifierMetaStateMask() + 58;
                        long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
                        int span = (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1) + 4191;
                        byte low = (byte) 0;
                        byte high = (byte) low;
                        method = MethodCache.resolve(seed, start, span, 1017471573, false,
                                unpackName(low, high, (byte) (high + 1)),
                                new Class[]{long.class, long.class, long.class, int.class});
                    }
                    // Arguments are mixed, position, analysisSeed and key in that order, matching
                    // the parameter types long, long, long and int.
                    decoded = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    error = thrown;
                    break;
                }
                // Stored at the current position so the second pass can narrow it to a char.
                encoded[index] = decoded;
                try {
                    Object[] args = new Object[2];
                    args[1] = cursor;
                    args[0] = cursor;
                    Object method = MethodCache.get(-1205485504);
                    if (method == null) {
                        char seed = (char) (ViewConfiguration.getPressedStateDuration() >> 16);
                        int start = Color.blue(0) + 42;
                        int span = 5042 - TextUtils.indexOf("", "");
                        byte low = (byte) 0;
                        byte high = (byte) low;
                        method = MethodCache.resolve(seed, start, span, 1376659561, false,
                                unpackName(low, high, (byte) high), new Class[]{Object.class, Object.class});
                    }
                    ((Method) method).invoke(null, args);
                    continue;
                } catch (Throwable thrown) {
                    error = thrown;
                }
                break;
            }
            // Method.invoke wraps exceptions thrown by the target in InvocationTargetException, so
            // the cause is rethrown when present, giving the caller the original exception.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable undeclared) {
            // rethrow passes any Throwable on unchanged without declaring checked exceptions on
            // this method.
            throw rethrow(undeclared);
        }
    }

    @NonNull
    private static DocumentCameraListener inflateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        int zero = 2 % 2;
        // Always inflates with attach set to false; when attachToParent is true the root is added
        // to parent by addView, so parent must be non-null in that case.
        View root = inflater.inflate(R.layout.activity_default, parent, false);
        if (attachToParent) {
            int counter = flagIndexNext + 89;
            flagIndex = counter % 128;
            if (counter % 2 != 0) {
                parent.addView(root);
                throw null;
            }
            parent.addView(root);
            int counter2 = flagIndex + 123;
            flagIndexNext = counter2 % 128;
            int parity = counter2 % 2;
        }
        // The root is bound whether or not it was attached; inflate passes a null parent and
        // false, so it never takes the addView path.
        return bind(root);
    }

    // Binds the child views; a missing view raises an exception naming its resource.
    @NonNull
    private static DocumentCameraListener bind(@NonNull View rootView) {
        // id is reassigned before each lookup, so when the chain stops it holds the id of the
        // first missing view; for example, if retry_message is absent, id is R.id.retry_message
        // when the error message is built.
        int zero = 2 % 2;
        int id = R.id.progressBar_capture;
        ProgressBar captureProgressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
        int counter;
        if (captureProgressBar != null) {
            id = R.id.retry_icon;
            ImageView retryIconView = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (retryIconView != null) {
                id = R.id.retry_loading_container;
                LinearLayout retryLoadingLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                if (retryLoadingLayout != null) {
                    id = R.id.retry_message;
                    TextView retryMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (retryMessage != null) {
                        id = R.id.retry_progress;
                        ProgressBar retryProgressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
                        if (retryProgressBar != null) {
                            id = R.id.retry_try_again_button;
                            Button retryTryAgainButton = (Button) ViewBindings.findChildViewById(rootView, id);
                            if (retryTryAgainButton != null) {
                                id = R.id.retry_wait_message;
                                TextView retryWaitMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
                                if (retryWaitMessage != null) {
                                    id = R.id.try_again_container;
                                    LinearLayout tryAgainLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                    if (tryAgainLayout != null) {
                                        // The root is cast to ConstraintLayout, so a layout with
                                        // any other root type would raise ClassCastException here.
                                        return new DocumentCameraListener((ConstraintLayout) rootView, captureProgressBar, retryIconView, retryLoadingLayout, retryMessage,
                                                retryProgressBar, retryTryAgainButton, retryWaitMessage, tryAgainLayout);
                                    }
                                }
                            }
                        } else {
                            counter = flagIndexNext + 117;
                            flagIndex = counter % 128;
                            int parity = counter % 2;
                        }
                    }
                }
            }
        } else {
            counter = flagIndexNext + 1;
            flagIndex = counter % 128;
            int parity = counter % 2;
        }
        // Reached only when a lookup returned null; getResourceName turns the failing id into its
        // full resource name for the message.
        Resources resources = rootView.getResources();
        String name = resources.getResourceName(id);
        int trimmedLength = TextUtils.getTrimmedLength("");
        char key = (char) (-16777216 - Color.rgb(0, 0, 0));
        int length = Drawable.resolveOpacity(0, 0) + 31;
        Object[] objectArray = new Object[1];
        // Offset, key and length come from platform calls on fixed inputs; the decoded String
        // comes back in objectArray[0].
        DocumentCameraListener.decodeString(trimmedLength, key, length, objectArray);
        // Interning returns the canonical String instance, so repeated failures share the same
        // prefix object.
        String prefix = ((String) objectArray[0]).intern();
        String missingId = prefix.concat(name);
        // A missing child raises NullPointerException whose message is the decoded prefix followed
        // by the resource name.
        NullPointerException exception = new NullPointerException(missingId);
        throw exception;
    }

    // Builds a member name from stringKeys for the reflective lookups.
    private static String unpackName(byte offset, byte count, byte base) {
        // Produces count * 3 + 1 bytes: the first is 116 - base, and each later byte adds
        // keys[index] to the previous one. For example, offset 0 and count 1 give a 4-byte result
        // that reads keys[4] through keys[6].
        byte[] keys = stringKeys;
        int index = 3 - offset * 3;
        int value = 116 - base;
        int last = count * 3;
        byte[] out = new byte[last + 1];
        int position;
        // With no table the starting value becomes index + last instead of 116 - base.
        if (keys == null) {
            value = index + last;
            position = 0;
        } else {
            position = 0;
        }
        while (true) {
            index++;
            out[position] = (byte) value;
            int nextPosition = position + 1;
            if (position == last) {
                // The deprecated String(byte[], int hibyte) constructor with hibyte 0 maps each
                // byte to a char whose high byte is zero.
                return new String(out, 0);
            }
            value += keys[index];
            position = nextPosition;
        }
    }

    /**
     * Sets the byte table used by unpackName along with lineSeparator; it is called from the
     * static initializer.
     */
    static void initKeys() {
        stringKeys = new byte[]{};
        lineSeparator = 10;
    }

    /**
     * The unchecked cast to T lets any Throwable be thrown without being declared, and the
     * RuntimeException return type lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
