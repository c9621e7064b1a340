/*
 * Binds the views of the activity_action layout into one object whose public final fields are the
 * layout's named children, following the AndroidX ViewBinding contract. Callers either go through
 * inflate, which inflates the layout and hands the tree to bind, or call bind on an existing tree.
 * bind looks up each child by resource id in a fixed order and, at the first one it cannot find,
 * throws a NullPointerException whose message is a prefix built at run time by decodeString
 * followed by that id's resource name. decodeString reads static tables and calls helper methods
 * that it resolves reflectively through MethodCache. The static counters flowA/flowB and
 * decodeFlowA/decodeFlowB are advanced modulo 128, and their parity chooses between some branches.
 */
package io.unico.internal;

import io.unico.sdk.capture.DecodeState;
import io.unico.sdk.capture.MethodCache;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import io.unico.liveness.sdk.R;
import io.unico.liveness.sdk.widgets.AutoFitTextureView;
import io.unico.liveness.sdk.widgets.FaceFrameView;

import java.lang.reflect.Method;

public final class ActivityActionBinding
implements ViewBinding {
    /**
     * Source bytes for decodeName; initNameBytes assigns it before any other static state is set.
     */
    private static byte[] nameBytes;
    private static int nameSeed;
    /**
     * 16-bit table that decodeString reads when byteTable is null, indexed from offset plus a key
     * and then walked downward.
     */
    private static short[] shortTable;
    /**
     * decodeFlowA and decodeFlowB are advanced only inside decodeString; each is kept in 0..127 by
     * % 128.
     */
    private static int decodeFlowA;
    private static int decodeFlowB;
    /**
     * flowA and flowB are advanced by getRoot, getRootLayout, both inflate methods and the failure
     * paths of bind, and are also kept in 0..127.
     */
    private static int flowA;
    private static int flowB;
    /**
     * indexKey, valueKey and stepKey are XORed with the long constant and narrowed before use, or
     * passed to the reflective helpers, so only their low bits take part in table arithmetic.
     */
    private static int indexKey;
    private static int valueKey;
    private static int stepKey;
    /**
     * When non-null, this table is read by decodeString instead of shortTable; the static
     * initializer sets it to a non-null array.
     */
    private static byte[] byteTable;
    /**
     * Root of the bound tree as passed to bind; getRoot and getRootLayout return it.
     */
    private final RelativeLayout rootView;
    /**
     * Every public view field is set once by the constructor, which bind calls only after all
     * sixteen lookups return non-null, so none of them is null on a built instance.
     */
    public final TextView centerHint;
    public final FaceFrameView frameView;
    public final ImageButton ibClose;
    public final LinearLayout llAntiscam;
    public final TextView logText;
    public final ImageView logo;
    public final LottieAnimationView lottieAntiscam;
    public final LottieAnimationView lottieView;
    public final AutoFitTextureView preview;
    public final PreviewView previewX;
    public final View statusBar;
    public final RelativeLayout toolbar;
    public final TextView tvAntiscam;
    public final TextView tvTitle;
    public final TextView versionText;
    public final Button viewLog;

    /**
     * Satisfies ViewBinding by delegating to getRootLayout, advancing flowA by 125 and then flowB
     * by 105 modulo 128; for example, flowB 1 gives flowA 126.
     */
    @Override
    public View getRoot() {
        int parity = 2 % 2;
        int step = flowB + 125;
        flowA = step % 128;
        int stepParity = step % 2;
        RelativeLayout root = this.getRootLayout();
        int next = flowA + 105;
        flowB = next % 128;
        int nextParity = next % 2;
        return root;
    }

    /**
     * Private, and called only by bind once every child has been found; it stores the references
     * exactly as they are given.
     */
    private ActivityActionBinding(RelativeLayout rootView, TextView centerHint, FaceFrameView frameView, ImageButton ibClose, LinearLayout llAntiscam, TextView logText, ImageView logo, LottieAnimationView lottieAntiscam, LottieAnimationView lottieView, AutoFitTextureView preview, PreviewView previewX, View statusBar, RelativeLayout toolbar, TextView tvAntiscam, TextView tvTitle, TextView versionText, Button viewLog) {
        this.rootView = rootView;
        this.centerHint = centerHint;
        this.frameView = frameView;
        this.ibClose = ibClose;
        this.llAntiscam = llAntiscam;
        this.logText = logText;
        this.logo = logo;
        this.lottieAntiscam = lottieAntiscam;
        this.lottieView = lottieView;
        this.preview = preview;
        this.previewX = previewX;
        this.statusBar = statusBar;
        this.toolbar = toolbar;
        this.tvAntiscam = tvAntiscam;
        this.tvTitle = tvTitle;
        this.versionText = versionText;
        this.viewLog = viewLog;
    }

    /**
     * Returns the RelativeLayout stored by the constructor, after moving flowB to (flowA + 41) %
     * 128 and flowA to (flowB + 29) % 128.
     */
    public RelativeLayout getRootLayout() {
        int parity = 2 % 2;
        int step = flowA + 41;
        int current = flowB = step % 128;
        int stepParity = step % 2;
        RelativeLayout root = this.rootView;
        int next = current + 29;
        flowA = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return root;
    }

    /**
     * Inflates with no parent; the parity of flowA + 73 picks the attach flag passed on, so with
     * flowA 0 the sum is 73, odd, and false is passed.
     */
    public static ActivityActionBinding inflate(LayoutInflater inflater) {
        int parity = 2 % 2;
        int step = flowA + 73;
        flowB = step % 128;
        ActivityActionBinding activityActionBinding = step % 2 == 0 ? ActivityActionBinding.inflate(inflater, null, true) : ActivityActionBinding.inflate(inflater, null, false);
        int next = flowA + 101;
        flowB = next % 128;
        if (next % 2 == 0) {
            int crash = 49 / 0;
        }
        return activityActionBinding;
    }

    /**
     * Inflates with attachToRoot false so the parent only supplies layout parameters; attaching,
     * when requested, is done explicitly with addView before binding.
     */
    private static ActivityActionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        int parity = 2 % 2;
        int step = flowA + 35;
        flowB = step % 128;
        View view;
        // Both parity branches inflate the same layout and return early in the same way when no
        // attachment is wanted.
        if (step % 2 == 0) {
            view = inflater.inflate(R.layout.activity_action, parent, false);
            if (!attachToParent) {
                return ActivityActionBinding.bind(view);
            }
        } else {
            view = inflater.inflate(R.layout.activity_action, parent, false);
            if (!attachToParent) {
                return ActivityActionBinding.bind(view);
            }
        }
        // Reached only when attachToParent is true; flowA becomes (flowB + 121) % 128, and its
        // parity picks one of the two addView branches.
        int next = flowB + 121;
        flowA = next % 128;
        if (next % 2 != 0) {
            parent.addView(view);
            int crash = 62 / 0;
        } else {
            parent.addView(view);
        }
        return ActivityActionBinding.bind(view);
    }

    /**
     * Finds each required child under rootView with ViewBindings.findChildViewById, nesting each
     * lookup inside the success of the one before, so the first null stops the chain.
     */
    public static ActivityActionBinding bind(View rootView) {
        int parity = 2 % 2;
        // id is reassigned just before each lookup, so when a lookup returns null and control
        // falls through to the throw, id still names the view that failed; for example, a missing
        // frame_view leaves id equal to R.id.frame_view.
        int id = R.id.centerHint;
        TextView centerHint = (TextView)ViewBindings.findChildViewById((View)rootView, (int)id);
        int flow;
        if (centerHint != null) {
            id = R.id.frame_view;
            FaceFrameView frameView = (FaceFrameView)ViewBindings.findChildViewById((View)rootView, (int)id);
            if (frameView != null) {
                id = R.id.ib_close;
                ImageButton ibClose = (ImageButton)ViewBindings.findChildViewById((View)rootView, (int)id);
                if (ibClose != null) {
                    id = R.id.ll_antiscam;
                    LinearLayout llAntiscam = (LinearLayout)ViewBindings.findChildViewById((View)rootView, (int)id);
                    if (llAntiscam != null) {
                        id = R.id.logText;
                        TextView logText = (TextView)ViewBindings.findChildViewById((View)rootView, (int)id);
                        if (logText != null) {
                            id = R.id.logo;
                            ImageView logo = (ImageView)ViewBindings.findChildViewById((View)rootView, (int)id);
                            if (logo != null) {
                                id = R.id.lottie_antiscam;
                                LottieAnimationView lottieAntiscam = (LottieAnimationView)ViewBindings.findChildViewById((View)rootView, (int)id);
                                if (lottieAntiscam != null) {
                                    id = R.id.lottie_view;
                                    LottieAnimationView lottieView = (LottieAnimationView)ViewBindings.findChildViewById((View)rootView, (int)id);
                                    if (lottieView != null) {
                                        id = R.id.preview;
                                        AutoFitTextureView preview = (AutoFitTextureView)ViewBindings.findChildViewById((View)rootView, (int)id);
                                        if (preview != null) {
                                            id = R.id.previewX;
                                            PreviewView previewX = (PreviewView)ViewBindings.findChildViewById((View)rootView, (int)id);
                                            if (previewX != null) {
                                                id = R.id.status_bar;
                                                View statusBar = ViewBindings.findChildViewById((View)rootView, (int)id);
                                                if (statusBar != null) {
                                                    id = R.id.toolbar;
                                                    RelativeLayout toolbar = (RelativeLayout)ViewBindings.findChildViewById((View)rootView, (int)id);
                                                    if (toolbar != null) {
                                                        id = R.id.tv_antiscam;
                                                        TextView tvAntiscam = (TextView)ViewBindings.findChildViewById((View)rootView, (int)id);
                                                        if (tvAntiscam != null) {
                                                            id = R.id.tv_title;
                                                            TextView tvTitle = (TextView)ViewBindings.findChildViewById((View)rootView, (int)id);
                                                            if (tvTitle != null) {
                                                                id = R.id.versionText;
                                                                TextView versionText = (TextView)ViewBindings.findChildViewById((View)rootView, (int)id);
                                                                if (versionText != null) {
                                                                    id = R.id.viewLog;
                                                                    Button viewLog = (Button)ViewBindings.findChildViewById((View)rootView, (int)id);
                                                                    if (viewLog != null) {
                                                                        // The root is cast to RelativeLayout, so binding a
                                                                        // tree whose root is another view type fails with
                                                                        // ClassCastException.
                                                                        return new ActivityActionBinding((RelativeLayout)rootView, centerHint, frameView, ibClose, llAntiscam, logText, logo, lottieAntiscam, lottieView, preview, previewX, statusBar, toolbar, tvAntiscam, tvTitle, versionText, viewLog);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            } else {
                                                // Only counter bookkeeping when previewX is missing;
                                                // it leaves id untouched, so the message still names
                                                // previewX.
                                                int previewFlow = flowB + 3;
                                                flowA = previewFlow % 128;
                                                if (previewFlow % 2 != 0) {
                                                    flow = 4;
                                                    int flowParity = flow % 2;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // centerHint is the first lookup, so on this path id still holds R.id.centerHint.
            flow = flowA + 87;
            flowB = flow % 128;
            int flowParity = flow % 2;
        }
        // getResourceName gives the package:type/entry form of the failing id, and this becomes
        // the tail of the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        // The five decodeString arguments are computed from platform constants at call time; the
        // sign of elapsedRealtime, which is -1, 0 or 1, is subtracted from the base value of step.
        int offset = (ViewConfiguration.getPressedStateDuration() >> 16) + 950868512;
        int seed = (byte) KeyEvent.getModifierMetaStateMask() - 57;
        short shift = (short) (ViewConfiguration.getKeyRepeatTimeout() >> 16);
        long elapsedRealtime = SystemClock.elapsedRealtime();
        int step = 678967638 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1);
        byte mask = (byte) (Color.rgb(0, 0, 0) + 16777216);
        // decodeString reports its result through this one-element array rather than a return
        // value.
        Object[] objectArray = new Object[1];
        decodeString(offset, seed, shift, step, mask, objectArray);
        // The decoded prefix is interned and joined to the resource name, and the result is thrown
        // as a NullPointerException, the exception ViewBinding code uses for a missing view.
        String message = ((String) objectArray[0]).intern().concat(missingId);
        throw new NullPointerException(message);
    }

    /*
     * Decodes an obfuscated string from the tables and writes it to out[0].
     */
    private static void decodeString(int offset, int seed, short shift, int step, byte mask, Object[] out) {
        // Every Throwable raised inside, checked or not, leaves through sneakyThrow, so the method
        // needs no throws clause.
        try {
            int parity = 2 % 2;
            // state carries position, count, current and previous across the reflective step call
            // and the character loop.
            DecodeState state = new DecodeState();
            StringBuilder builder = new StringBuilder();
            int currentValueKey = valueKey;
            Throwable error;
            // Any failure in a reflective call stores the exception in error and breaks out of
            // this labeled block, which skips writing out[0].
            decode: {
                int length;
                try {
                    Object[] args = new Object[2];
                    args[1] = currentValueKey;
                    args[0] = seed;
                    // MethodCache.lookup is tried first and MethodCache.resolve builds the method
                    // only on a miss; invoke with a null receiver means the target is static. Its
                    // Integer result is the string length, and -1 sends the method to the table
                    // path instead.
                    Object method = MethodCache.lookup(-1658452733);
                    if (method == null) {
                        int keyA = 1430 - TextUtils.indexOf("", '0', 0);
                        char keyB = (char) (-1 - (byte) KeyEvent.getModifierMetaStateMask());
                        int keyC = ExpandableListView.getPackedPositionType(0L) + 36;
                        byte start = (byte) -1;
                        byte zero = (byte) (start + 1);
                        method = MethodCache.resolve(keyA, keyB, keyC, -691975553, false, decodeName(start, zero, (byte) (zero + 1)),
                                new Class[]{int.class, int.class});
                    }
                    length = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    error = e;
                    break decode;
                }
                int fromTable;
                // fromTable is 1 only when the reflective length is -1; it also adds one to
                // state.position further down.
                if (length == -1) {
                    int flow = decodeFlowB + 83;
                    decodeFlowA = flow % 128;
                    int flowParity = flow % 2;
                    fromTable = 1;
                } else {
                    int flow = decodeFlowA + 67;
                    decodeFlowB = flow % 128;
                    int flowParity = flow % 2;
                    fromTable = 0;
                }
                if (fromTable != 0) {
                    byte[] table = byteTable;
                    if (table != null) {
                        int flow = decodeFlowB + 27;
                        decodeFlowA = flow % 128;
                        int tableLength;
                        byte[] decoded;
                        int index;
                        // The parity of decodeFlowB + 27 chooses a start index of 1 or 0; when it
                        // is 1, decoded[0] keeps its default value 0.
                        if (flow % 2 != 0) {
                            tableLength = table.length;
                            decoded = new byte[tableLength];
                            index = 1;
                        } else {
                            tableLength = table.length;
                            decoded = new byte[tableLength];
                            index = 0;
                        }
                        // Each table byte is passed through a second reflectively resolved
                        // single-int method whose Byte result fills the copy.
                        while (index < tableLength) {
                            byte value = table[index];
                            byte decodedValue;
                            try {
                                Object[] args = {(int) value};
                                Object method = MethodCache.lookup(1187309056);
                                if (method == null) {
                                    int keyA = TextUtils.getOffsetBefore("", 0) + 927;
                                    float scrollFriction = ViewConfiguration.getScrollFriction();
                                    char keyB = (char) (1 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1));
                                    int keyC = 29 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
                                    byte start = (byte) -1;
                                    byte zero = (byte) (start + 1);
                                    method = MethodCache.resolve(keyA, keyB, keyC, 220440956, false, decodeName(start, zero, (byte) (zero + 3)),
                                            new Class[]{int.class});
                                }
                                decodedValue = (Byte) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                error = e;
                                break decode;
                            }
                            decoded[index] = decodedValue;
                            index++;
                            int loopFlow = decodeFlowB + 99;
                            decodeFlowA = loopFlow % 128;
                            int loopParity = loopFlow % 2;
                        }
                        int endFlow = decodeFlowB + 7;
                        decodeFlowA = endFlow % 128;
                        int endParity = endFlow % 2;
                        // Only the local variable is replaced; byteTable itself keeps its raw
                        // contents.
                        table = decoded;
                    }
                    // If the decoded copy exists, the length comes from the raw byteTable at a
                    // reflectively computed index; otherwise it comes from shortTable at offset
                    // plus the XORed indexKey.
                    if (table != null) {
                        byte[] rawTable = byteTable;
                        int currentIndexKey = indexKey;
                        int tableIndex;
                        try {
                            Object[] args = new Object[2];
                            args[1] = currentIndexKey;
                            args[0] = offset;
                            Object method = MethodCache.lookup(-1658452733);
                            if (method == null) {
                                long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                int keyA = (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1) + 1430;
                                char keyB = (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16);
                                float complexToFloat = TypedValue.complexToFloat(0);
                                int keyC = 36 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
                                byte start = (byte) -1;
                                byte zero = (byte) (start + 1);
                                method = MethodCache.resolve(keyA, keyB, keyC, -691975553, false, decodeName(start, zero, (byte) (zero + 1)),
                                        new Class[]{int.class, int.class});
                            }
                            tableIndex = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            error = e;
                            break decode;
                        }
                        // The casts keep only the low 8 bits of the XORed table entry and the low
                        // 32 bits of the XORed key before they are added and narrowed to a byte.
                        length = (byte) ((byte) (int) (rawTable[tableIndex] ^ 0x7175cac85eebf224L)
                                + (int) (valueKey ^ 0x7175cac85eebf224L));
                    } else {
                        length = (short) ((short) (int) (shortTable[offset
                                + (int) (indexKey ^ 0x7175cac85eebf224L)] ^ 0x7175cac85eebf224L)
                                + (int) (valueKey ^ 0x7175cac85eebf224L));
                    }
                }
                // A length of zero or less skips decoding, and out[0] then receives an empty
                // string.
                if (length > 0) {
                    // position starts at the last index of the run and is decremented on each
                    // read, so characters come from the table in reverse order.
                    state.position = offset + length - 2
                            + (int) (indexKey ^ 0x7175cac85eebf224L) + fromTable;
                    int currentStepKey = stepKey;
                    Object appended;
                    try {
                        Object[] args = new Object[4];
                        args[3] = builder;
                        args[2] = currentStepKey;
                        args[1] = step;
                        args[0] = state;
                        // The resolved helper receives state, step, stepKey and builder;
                        // afterwards only its return value, cast to StringBuilder, and the
                        // state.current it leaves behind are used, as the first character.
                        Object method = MethodCache.lookup(1364863182);
                        if (method == null) {
                            int keyA = 2165 - Gravity.getAbsoluteGravity(0, 0);
                            char keyB = (char) (47635 - KeyEvent.keyCodeFromString(""));
                            int keyC = TextUtils.indexOf("", "", 0) + 42;
                            byte start = (byte) -1;
                            byte zero = (byte) (start + 1);
                            method = MethodCache.resolve(keyA, keyB, keyC, 448620466, false, decodeName(start, zero, (byte) zero),
                                    new Class[]{Object.class, int.class, int.class, Object.class});
                        }
                        appended = ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        error = e;
                        break decode;
                    }
                    ((StringBuilder) appended).append(state.current);
                    // Each later character is computed from the one before it, so previous has to
                    // be updated after every append.
                    state.previous = state.current;
                    byte[] table = byteTable;
                    if (table != null) {
                        int tableLength = table.length;
                        byte[] decoded = new byte[tableLength];
                        for (int index = 0; index < tableLength; index++) {
                            decoded[index] = (byte) (int) (table[index] ^ 0x7175cac85eebf224L);
                        }
                        table = decoded;
                    }
                    int useTable;
                    // useTable is 1 only when byteTable is non-null and decodeFlowB + 51 is even;
                    // otherwise shortTable supplies the characters.
                    if (table != null) {
                        int flow = decodeFlowB + 51;
                        decodeFlowA = flow % 128;
                        if (flow % 2 == 0) {
                            useTable = 1;
                        } else {
                            useTable = 0;
                        }
                    } else {
                        useTable = 0;
                    }
                    // count starts at 1 because the first character was already appended, so the
                    // loop adds length - 1 more.
                    state.count = 1;
                    while (state.count < length) {
                        if (useTable != 0) {
                            byte value = (byte) (int) (byteTable[state.position--]
                                    ^ 0x7175cac85eebf224L);
                            // Each character is the previous one plus (entry + shift) ^ mask,
                            // narrowed to byte or short width first; for example, a previous of 65
                            // and a term of 2 give 67.
                            state.current = (char) (state.previous + ((byte) (value + shift) ^ mask));
                        } else {
                            short value = (short) (int) (shortTable[state.position--] ^ 0x7175cac85eebf224L);
                            state.current = (char) (state.previous + ((short) (value + shift) ^ mask));
                        }
                        builder.append(state.current);
                        state.previous = state.current;
                        state.count++;
                    }
                }
                // out[0] is written only on this path, once the loop has finished without error.
                out[0] = builder.toString();
                return;
            }
            // Method.invoke wraps target exceptions in InvocationTargetException, so the cause is
            // rethrown when there is one, letting callers see the helper's own exception.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /*
     * Builds a member name from nameBytes for the reflective lookups.
     */
    private static String decodeName(byte index, short half, byte base) {
        byte[] bytes = nameBytes;
        int value = base + 112;
        int last = half * 2;
        int position = index + 4;
        byte[] result = new byte[last + 1];
        int count;
        if (bytes == null) {
            value = -position + last;
            count = 0;
        } else {
            count = 0;
        }
        while (true) {
            result[count] = (byte) value;
            position++;
            if (count == last) {
                // String(byte[], int hibyte) makes each char from hibyte in the high 8 bits and
                // the byte's unsigned value in the low 8, so hibyte 0 maps each byte to a char
                // from 0 to 255.
                return new String(result, 0);
            }
            count++;
            value = -bytes[position] + value;
        }
    }

    /**
     * Runs first in the static initializer, so nameBytes is set before anything can call
     * decodeName.
     */
    static void initNameBytes() {
        nameBytes = new byte[]{};
        nameSeed = 28;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so any checked throwable passes through unchanged;
        // the RuntimeException return type lets callers write throw sneakyThrow(x) where the
        // compiler expects a statement that ends abruptly.
        throw (T) thrown;
    }

    static {
        ActivityActionBinding.initNameBytes();
        // The counters start at 0 and 1 before any method runs; every later value follows from
        // these by the fixed additions modulo 128.
        decodeFlowA = 0;
        decodeFlowB = 1;
        flowA = 0;
        flowB = 1;
        // These keys stay fixed after initialization and are only read, never written, by
        // decodeString.
        indexKey = -1715923004;
        valueKey = 1592521341;
        stepKey = -1989397284;
        byteTable = new byte[]{};
    }
}
