/*
 * Runs a selfie capture screen on CameraX. It lays a face mask, a silhouette and a status label
 * over the camera preview. It decides whether a detected face sits inside a frame rectangle
 * computed from the first analyzed image, then hands a Base64 still to a static CaptureCallback.
 * onCreate reads the Intent extras, requests the camera provider, builds the overlays and starts
 * the session and auto-capture timers, after which frames arrive in setAnalizy. In auto mode every
 * third frame goes to ML Kit. A face inside the frame schedules a capture 1500 ms later, and the
 * next detection must confirm the face before finishCapture. In manual mode a button press
 * captures the next frame. Many steps run through the static dispatch switch, and the flags,
 * timers and metric fields are shared by the lifecycle methods, the timer callbacks and the frame
 * callbacks.
 */
package com.privora.acessobio_android.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.Image;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.camera.core.ImageProxy;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.Insets;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.privora.acessobio_android.R;
import com.privora.acessobio_android.view.BioMaskSilhouette;
import com.privora.acessobio_android.view.BioMaskView;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetector;
import com.google.mlkit.vision.face.FaceDetectorOptions;

import io.unico.sdk.capture.AcessoBioConfigJson;
import io.unico.sdk.capture.AngleSample;
import io.unico.sdk.capture.CaptureCallback;
import io.unico.sdk.capture.CaptureMetrics;
import io.unico.sdk.capture.DecodeCursor;
import io.unico.sdk.capture.DelayedTask;
import io.unico.sdk.capture.ErrorCatalog;
import io.unico.sdk.capture.FaceValidator;
import io.unico.sdk.capture.FaceMetrics;
import io.unico.sdk.capture.SelfieFrameGeometry;
import io.unico.sdk.capture.ImageUtils;
import io.unico.sdk.capture.MethodCache;
import io.unico.sdk.capture.ScheduledTask;
import io.unico.sdk.capture.SelfieResult;
import io.unico.sdk.capture.ThemeColors;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

import kotlin.Unit;

public class SelfieXActivity extends CameraXBaseActivity {
    /**
     * Byte deltas that buildName subtracts one by one to spell out the names of reflectively
     * resolved methods; filled by initNameTable.
     */
    private static byte[] nameTable;
    private static int nameTableSeed;
    /**
     * Select decode's input: decodeFromBytes is checked first, then decodeFromChars, and the int[]
     * codes path runs only when both are false.
     */
    private static boolean decodeFromChars;
    private static boolean decodeFromBytes;
    /**
     * Integer passed to a reflectively resolved method inside decode; the int that method returns
     * is subtracted from every decoded character.
     */
    private static int decodeKey;
    /**
     * Character table that decode indexes; each entry is first mapped through a cached reflective
     * method, and the mapped copy is what gets indexed.
     */
    private static char[] decodeAlphabet;
    private static int decodeTickEven;
    private static int decodeTickOdd;
    /**
     * Key, salt, mask and factor arguments for dispatch. Each call site multiplies its own fields
     * in place before passing them (for example insetsKey *= 531813938), so their values change on
     * every call and wrap on int overflow; the static block sets their starting values.
     */
    public static int insetsFactor;
    public static int insetsKey;
    public static int insetsMask;
    public static int insetsSalt;
    public static int pendingFactor;
    public static int pendingKey;
    public static int silhouetteFactor;
    public static int silhouetteSalt;
    public static int silhouetteKey;
    public static int flashFactor;
    public static int flashKey;
    public static int startCameraKey;
    public static int providerReadyKey;
    public static int hidePreviewKey;
    public static int autoTimeoutFactor;
    public static int autoTimeoutSalt;
    public static int autoTimeoutKey;
    private static int initTickEven;
    private static int initTickOdd;
    // Counters for the opaque branch checks; tickEven stays even and tickOdd stays odd.
    private static int tickEven;
    private static int tickOdd;
    /**
     * Static, so one callback serves every instance. onBackPressed, expireSession, bindCamera,
     * switchToManualCapture, finishCapture and deliverResult call it without a null check, so
     * setCallback has to run before any of those paths can fire.
     */
    private static CaptureCallback callback;
    private static boolean opaqueFlag;
    private RelativeLayout captureButtonContainer;
    private FaceValidator faceValidator;
    private ImageView logoView;
    private FaceDetector faceDetector;
    private TextView statusView;
    private ImageView previewImage;
    private BioMaskView.MaskType maskType;
    private ImageButton captureButton;
    private ProgressDialog progressDialog;
    private View flashOverlay;
    /**
     * Pending 1500 ms capture countdown, set by scheduleCapture and cleared by
     * cancelScheduledCapture, including from inside the task when it fires; case 7 of dispatch
     * treats a non-null task as busy.
     */
    private ScheduledTask captureDelayTask;
    /**
     * Latest frame converted for capture. detectFaces overwrites it on every processed frame while
     * a countdown runs or the button was pressed, so encodeCapture encodes the most recent such
     * frame, not the one that first passed validation.
     */
    private Bitmap capturedBitmap;
    private boolean showLogo;
    private long autoCaptureTimeoutSeconds;
    /**
     * Set by encodeCapture in auto mode; the next detection result then either delivers the
     * capture, if the face is still inside the frame, or clears this flag and restarts the wait.
     */
    private boolean verifyingCapture;
    /**
     * Reference to the proxy of the last frame converted into capturedBitmap; the proxy itself is
     * closed by the detection listeners.
     */
    private ImageProxy lastImageProxy;
    private ScheduledTask sessionTimeoutTask;
    private ScheduledTask autoCaptureTimeoutTask;
    private long sessionTimeoutSeconds;
    /**
     * Base64 text written by encodeCapture and passed by finishCapture to deliverResult.
     */
    private String encodedImage;
    /**
     * Current silhouette border colour as an ARGB int. resetBorderColor starts it at -1, and
     * onValidFace calls equals on it, so it must be set before the first detection result arrives.
     */
    private Integer borderColor;
    private BioMaskView maskView;
    private BioMaskSilhouette silhouetteView;
    private ThemeColors themeColors = new ThemeColors();
    private boolean frontFacing = true;
    private boolean autoCapture = true;
    private boolean smartCapture = true;
    private float offsetX = 0.0F;
    private float offsetY = 0.0F;
    /**
     * Result for the last face checked in the detection listener; when one frame holds several
     * faces, the last one checked decides the value.
     */
    private boolean faceValid = true;
    private float screenWidth = 0.0F;
    private float screenHeight = 0.0F;
    /**
     * Ratio of a 1280-pixel reference to the image's long side, replaced by 1 whenever the
     * computed value is smaller.
     */
    private float previewScale = 1.0F;
    /**
     * Guards computeFrameGeometry so the frame rectangle and faceValidator are built from the
     * first analyzed image only; nothing in this class sets it back to false.
     */
    private boolean geometryReady = false;
    private float frameLeft = 0.0F;
    private float frameWidth = 0.0F;
    private float frameBottom = 0.0F;
    private float frameTop = 0.0F;
    private float baseFrameWidth = 160.0F;
    private float baseFrameHeight = 240.0F;
    /**
     * Overwritten with the display density in computeFrameGeometry; 2.0 holds only until the first
     * frame.
     */
    private float density = 2.0F;
    private float imageScale = 0.0F;
    /**
     * Percentages used by computeFrameGeometry: the side margin is taken of the image's short
     * side, the frame height and top margin of its long side.
     */
    private float sideMarginPercent = 20.0F;
    private float frameHeightPercent = 30.0F;
    private float topMarginPercent = 30.0F;
    /**
     * True after an encodeCapture run that marks the image as encoded; while true onValidFace does
     * nothing, and a failed verification in detectFaces clears it.
     */
    private boolean imageEncoded = false;
    /**
     * Set by finishCapture before the result is delivered; afterwards setAnalizy skips its frame
     * work and the face handlers stop changing the UI.
     */
    private boolean finished = false;
    /**
     * True from scheduleCapture until cancelScheduledCapture; while true, detectFaces converts
     * every processed frame into capturedBitmap.
     */
    private boolean captureScheduled = false;
    /**
     * One-shot capture request from the button; the next frame handled in setAnalizy (manual mode)
     * or detectFaces (auto mode) consumes and clears it.
     */
    private boolean takePicture = false;
    /**
     * Counts frames in auto mode so that only every third one is sent to face detection.
     */
    private int frameCounter = 0;
    private boolean firstValidFaceSeen = false;
    private boolean firstFrameSeen = false;
    /**
     * Wall-clock times in ms that deliverResult turns into start-up, alignment and capture
     * durations; a value of 0 means the event was never recorded.
     */
    private long cameraStartTime = 0L;
    private long firstFrameTime = 0L;
    private long firstValidFaceTime = 0L;
    private long captureTime = 0L;
    /**
     * Number of processed faces with both eye-open probabilities below 0.7; a long closed-eye
     * period adds one for each processed frame it spans.
     */
    private int blinkCount = 0;
    /**
     * Head-angle histories holding one sample per detected face per processed frame, handed to
     * FaceMetrics in deliverResult; nothing in this class clears them.
     */
    private ArrayList<AngleSample> pitchSamples = new ArrayList<>();
    private ArrayList<AngleSample> rollSamples = new ArrayList<>();
    private ArrayList<AngleSample> yawSamples = new ArrayList<>();

    static {
        // Static state is filled in this order: the name table, the counters and dispatch key
        // fields, then the decode table. decode and buildName read these tables, and class
        // initialization finishes before any instance method can call them.
        initNameTable();
        decodeTickEven = 0;
        decodeTickOdd = 1;
        insetsFactor = 1988111822;
        insetsKey = -1946078155;
        insetsMask = 1210880143;
        insetsSalt = 824520607;
        pendingFactor = -570778641;
        pendingKey = -1572657298;
        silhouetteFactor = 1155521250;
        silhouetteSalt = 1064911838;
        silhouetteKey = 1868880795;
        flashFactor = 2057994063;
        flashKey = -177952471;
        startCameraKey = -864265286;
        providerReadyKey = 1938545763;
        hidePreviewKey = -496531265;
        autoTimeoutFactor = 1403648201;
        autoTimeoutSalt = 1027766838;
        autoTimeoutKey = 1210537657;
        initTickEven = 0;
        initTickOdd = 1;
        tickEven = 0;
        tickOdd = 1;
        initDecodeTable();
        int base = initTickEven;
        int tick = base + 91;
        initTickOdd = tick % 128;
        int parity = tick % 2;
        int nextTick = base + 35;
        initTickOdd = nextTick % 128;
        int nextParity = nextTick % 2;
    }

    // Routes to the handler picked by the arithmetic over the arguments.
    public static Object dispatch(int seed, int salt, int selector, int mask, Object[] args, int offset, int factor) {
        int notSelector = ~selector;
        int saltGate = ~(salt | notSelector);
        int offsetMix = offset | saltGate;
        int notOffset = ~offset;
        int gateMix = saltGate | ~(notSelector | notOffset);
        int crossMix = ~(notSelector | offset) | ~(notOffset | selector);
        // All products and sums here are int arithmetic that wraps on overflow, so the result
        // depends on all seven arguments together; changing one constant at a call site changes
        // which case is selected.
        int linear = selector + offset + mask + 513088896 * seed + -1342203445 * factor;
        int linearSquared = linear * linear;
        int weighted = selector * -363642324 - 614971735 + offset * -363641282 + offsetMix * -1042 + gateMix * 1042
                + crossMix * 521 + mask * -363641803 + seed * -2127225984 + factor * -1080704249
                + linearSquared * -1523187712;
        boolean result = false;
        // The switch value is a polynomial in the arguments and the bitwise mixes above. Call
        // sites pass this activity as args[0], or a view and insets for the insets listener. Any
        // value outside 1 to 8 falls to the default, which ends the session, so a wrong argument
        // set shows up as an unexpected session end rather than an exception.
        switch (665020156 * selector + 661520384 + 1303681286 * offset + -638661130 * offsetMix + 638661130 * gateMix
                + 319330565 * crossMix + 984350720 * mask + -771751936 * seed + 1382285312 * factor
                + -350355456 * linearSquared + weighted * weighted * -227409920) {
            case 1:
                {
                    // Starts the auto-capture timeout only while autoCapture is on; when it fires,
                    // onAutoCaptureTimeout switches to manual capture. With no timeout extra the
                    // delay is 0 ms.
                    SelfieXActivity activity = (SelfieXActivity) args[0];
                    int zero = 2 % 2;
                    int tick = tickOdd + 29;
                    tickEven = tick % 128;
                    int parity = tick % 2;
                    if (activity.autoCapture) {
                        (activity.autoCaptureTimeoutTask = new DelayedTask(() -> activity.onAutoCaptureTimeout()))
                                .schedule(activity.autoCaptureTimeoutSeconds * 1000L);
                        int nextTick = tickEven + 59;
                        tickOdd = nextTick % 128;
                        int nextParity = nextTick % 2;
                    }
                    return null;
                }
            case 2:
                {
                    // Hides the still-preview ImageView; INVISIBLE keeps its space in the layout.
                    SelfieXActivity activity = (SelfieXActivity) args[0];
                    int zero = 2 % 2;
                    int tick = tickOdd + 117;
                    tickEven = tick % 128;
                    int parity = tick % 2;
                    activity.previewImage.setVisibility(View.INVISIBLE);
                    int nextTick = tickOdd + 57;
                    tickEven = nextTick % 128;
                    int nextParity = nextTick % 2;
                    return null;
                }
            case 3:
                return bindCamera(args);
            case 4:
                return startCamera(args);
            case 5:
                return showFlash(args);
            case 6:
                return updateSilhouette(args);
            case 7:
                {
                    // Returns true only when neither a capture countdown nor a progress dialog
                    // exists. It is the one case that yields a Boolean, which scheduleCapture and
                    // dispatchNoPendingTasks unbox.
                    SelfieXActivity activity = (SelfieXActivity) args[0];
                    int zero = 2 % 2;
                    if (activity.captureDelayTask == null && activity.progressDialog == null) {
                        result = true;
                    } else {
                        int tick = tickOdd + 99;
                        tickEven = tick % 128;
                        int parity = tick % 2;
                    }
                    int tick = tickEven + 59;
                    tickOdd = tick % 128;
                    int parity = tick % 2;
                    return result;
                }
            case 8:
                return applyInsets(args);
            default:
                // Unmatched values end the session through expireSession.
                return expireSession(args);
        }
    }

    // Decodes a string from the cipher table.
    private static void decode(int shift, int[] codes, String charText, String byteText, Object[] out) {
        try {
            Object byteValue = byteText;
            int zero = 2 % 2;
            int tick = decodeTickEven + 51;
            decodeTickOdd = tick % 128;
            if (tick % 2 == 0) {
                int trap = 91 / 0;
                if (byteText != null) {
                    byteValue = byteText.getBytes("ISO-8859-1");
                }
            } else if (byteText != null) {
                byteValue = byteText.getBytes("ISO-8859-1");
            }
            // The byte form comes from ISO-8859-1, which maps each char up to 0xFF to one byte of
            // the same value.
            byte[] bytes = (byte[]) byteValue;
            char[] chars = charText != null ? charText.toCharArray() : null;
            DecodeCursor cursor = new DecodeCursor();
            char[] alphabet = decodeAlphabet;
            Throwable error;
            failed: {
                // When an alphabet exists, each character is passed through a method found via
                // MethodCache, and the mapped copy replaces the local reference; the static table
                // is left as it was.
                if (alphabet != null) {
                    int tableTick = decodeTickEven + 125;
                    decodeTickOdd = tableTick % 128;
                    int tableParity = tableTick % 2;
                    int length = alphabet.length;
                    char[] mapped = new char[length];
                    for (int index = 0; index < length; index++) {
                        int loopTick = decodeTickEven + 71;
                        decodeTickOdd = loopTick % 128;
                        int loopParity = loopTick % 2;
                        char source = alphabet[index];
                        char charValue;
                        try {
                            Object[] charArgs = {(int) source};
                            // MethodCache.get returns a cached Method. On a miss, resolve builds
                            // one from a key char, two ints computed from framework calls, a
                            // constant id and a name built by buildName.
                            Object method = MethodCache.get(956828070);
                            if (method == null) {
                                char keyChar = (char) View.resolveSizeAndState(0, 0, 0);
                                float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                int first = (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1) + 57;
                                long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
                                int second = 3572 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1);
                                byte nameStart = (byte) 0;
                                byte nameBase = (byte) nameStart;
                                method = MethodCache.resolve(keyChar, first, second, -752623217, false,
                                        buildName(nameStart, nameBase, (byte) nameBase), new Class[]{int.class});
                            }
                            charValue = (Character) ((Method) method).invoke(null, charArgs);
                        } catch (Throwable e) {
                            error = e;
                            break failed;
                        }
                        mapped[index] = charValue;
                    }
                    int doneTick = decodeTickOdd + 41;
                    decodeTickEven = doneTick % 128;
                    int doneParity = doneTick % 2;
                    alphabet = mapped;
                }
                // The key goes through another cached reflective method to give the offset
                // subtracted from each output character; a failure in any of these lookups jumps
                // out of the failed block with the error.
                int key = decodeKey;
                int keyValue;
                try {
                    Object[] keyArgs = {key};
                    Object method = MethodCache.get(-775266764);
                    if (method == null) {
                        char keyChar = (char) View.resolveSizeAndState(0, 0, 0);
                        int first = (byte) KeyEvent.getModifierMetaStateMask() + 43;
                        int second = 5042 - (ViewConfiguration.getScrollBarSize() >> 8);
                        byte nameStart = (byte) 0;
                        byte nameBase = (byte) nameStart;
                        method = MethodCache.resolve(keyChar, first, second, 1004647965, false,
                                buildName(nameStart, nameBase, (byte) (nameBase + 1)), new Class[]{int.class});
                    }
                    keyValue = (Integer) ((Method) method).invoke(null, keyArgs);
                } catch (Throwable e) {
                    error = e;
                    break failed;
                }
                // Byte mode reads the input back to front: output position i takes input byte
                // length-1-i, adds shift to index the alphabet and subtracts keyValue. The loop
                // has no increment of its own, so it relies on the reflective step call, which
                // receives the cursor twice, to advance cursor.index.
                if (decodeFromBytes) {
                    cursor.length = bytes.length;
                    char[] decoded = new char[cursor.length];
                    cursor.index = 0;
                    while (cursor.index < cursor.length) {
                        decoded[cursor.index] = (char) (alphabet[bytes[cursor.length - 1 - cursor.index] + shift]
                                - keyValue);
                        try {
                            Object[] stepArgs = new Object[2];
                            stepArgs[1] = cursor;
                            stepArgs[0] = cursor;
                            Object method = MethodCache.get(179230874);
                            if (method == null) {
                                char keyChar = (char) View.getDefaultSize(0, 0);
                                long threadTime = SystemClock.currentThreadTimeMillis();
                                double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                method = MethodCache.resolve(keyChar,
                                        61 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1),
                                        (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1) + 1918, -528142157, false, "",
                                        new Class[]{Object.class, Object.class});
                            }
                            ((Method) method).invoke(null, stepArgs);
                        } catch (Throwable e) {
                            error = e;
                            break failed;
                        }
                    }
                    out[0] = new String(decoded);
                    return;
                }
                // Char mode reads from the char array and subtracts shift instead of adding it;
                // otherwise it works like byte mode.
                if (decodeFromChars) {
                    cursor.length = chars.length;
                    char[] decoded = new char[cursor.length];
                    cursor.index = 0;
                    while (cursor.index < cursor.length) {
                        int loopTick = decodeTickOdd + 43;
                        decodeTickEven = loopTick % 128;
                        int loopParity = loopTick % 2;
                        decoded[cursor.index] = (char) (alphabet[chars[cursor.length - 1 - cursor.index] - shift]
                                - keyValue);
                        try {
                            Object[] stepArgs = new Object[2];
                            stepArgs[1] = cursor;
                            stepArgs[0] = cursor;
                            Object method = MethodCache.get(179230874);
                            if (method == null) {
                                method = MethodCache.resolve((char) (ViewConfiguration.getMaximumFlingVelocity()
                                        >> 16), 59 - ImageFormat.getBitsPerPixel(0), 1917 - TextUtils.indexOf("", '0'),
                                        -528142157, false, "", new Class[]{Object.class, Object.class});
                            }
                            ((Method) method).invoke(null, stepArgs);
                        } catch (Throwable e) {
                            error = e;
                            break failed;
                        }
                    }
                    out[0] = new String(decoded);
                    return;
                }
                // Code-array mode advances the cursor itself instead of calling the step method.
                int next = 0;
                cursor.length = codes.length;
                char[] decoded = new char[cursor.length];
                while (true) {
                    cursor.index = next;
                    if (cursor.index >= cursor.length) {
                        break;
                    }
                    decoded[cursor.index] = (char) (alphabet[codes[cursor.length - 1 - cursor.index] - shift]
                            - keyValue);
                    next = cursor.index + 1;
                }
                out[0] = new String(decoded);
                return;
            }
            // Reflective calls wrap failures in InvocationTargetException; the cause is unwrapped
            // so callers see the original throwable.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Builds the screen in a fixed order: insets listener, extras, border colour and preview
     * image, camera request, overlays, then the timers. readExtras must come first because the
     * overlays and timers read the flags and timeouts it sets.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            int zero = 2 % 2;
            int tick = tickEven + 33;
            tickOdd = tick % 128;
            int parity = tick % 2;
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_selfie_x);
            // The listener casts dispatch's result to WindowInsetsCompat, and applyInsets is the
            // only case that returns one.
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.root_view), (view, windowInsets) -> {
                Object[] insetsArgs = {view, windowInsets};
                int saltValue = insetsSalt *= -776743310;
                int maskValue = insetsMask *= 1367698400;
                return (WindowInsetsCompat) dispatch(insetsKey *= 531813938, saltValue, -856845281, maskValue,
                        insetsArgs, 856845289, insetsFactor *= -778361795);
            });
            readExtras();
            resetBorderColor();
            bindPreviewImage();
            // Passes this activity to dispatch, with the audio mode as seed, the uptime as salt
            // and the screen height in dp as factor; the app Context comes from reflection on
            // android.app.ActivityThread.currentApplication. dispatchStartCamera builds the same
            // call.
            Object[] cameraArgs = {this};
            int uptime = (int) SystemClock.uptimeMillis();
            int cameraKey = startCameraKey *= 1897438872;
            dispatch(((AudioManager) ((Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null, null)).getSystemService("audio")).getMode(), uptime,
                    -1106845129, cameraKey, cameraArgs, 1106845133,
                    ((Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication")
                    .invoke(null, null)).getResources().getConfiguration().screenHeightDp);
            // addContentView places each overlay above the inflated layout, including its preview
            // view.
            setupOverlays();
            // The session timer starts before any frame arrives, so it counts from screen
            // creation; its delay comes from readExtras.
            startSessionTimeout();
            // Same argument recipe as dispatchStartAutoCaptureTimeout, with the mobile country
            // code as seed.
            Object[] timeoutArgs = {this};
            int timeoutKey = autoTimeoutKey *= -1976399593;
            int timeoutSalt = autoTimeoutSalt *= 1951638243;
            dispatch(((Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null, null)).getResources().getConfiguration().mcc,
                    timeoutKey, 353102872, timeoutSalt, timeoutArgs, -353102871, autoTimeoutFactor *= -343934117);
            // The optional logo is added last, so it sits above the status label.
            if (showLogo) {
                int logoTick = tickOdd + 99;
                tickEven = logoTick % 128;
                if (logoTick % 2 != 0) {
                    insertLogoUnico();
                    throw null;
                }
                insertLogoUnico();
                int doneTick = tickOdd + 123;
                tickEven = doneTick % 128;
                int doneParity = doneTick % 2;
                return;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Pads the view by the system-bar insets and returns CONSUMED, so the insets are not passed on
     * to child views.
     */
    private static Object applyInsets(Object[] args) {
        View view = (View) args[0];
        WindowInsetsCompat insetsCompat = (WindowInsetsCompat) args[1];
        int zero = 2 % 2;
        int tick = tickEven + 89;
        tickOdd = tick % 128;
        if (tick % 2 == 0) {
            Insets insets = insetsCompat.getInsets(WindowInsetsCompat.Type.systemBars());
            view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
            WindowInsetsCompat consumed = WindowInsetsCompat.CONSUMED;
            int trap = 79 / 0;
            return consumed;
        }
        Insets insets = insetsCompat.getInsets(WindowInsetsCompat.Type.systemBars());
        view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
        return WindowInsetsCompat.CONSUMED;
    }

    /**
     * Reports the close to the callback before tearing down; if cancelling the timers throws, the
     * activity still finishes. super.onBackPressed is not called, so finish does the closing.
     */
    @Override
    public void onBackPressed() {
        int zero = 2 % 2;
        int tick = tickEven + 63;
        tickOdd = tick % 128;
        int parity = tick % 2;
        callback.onClosedByUser();
        try {
            cancelTimers();
            finish();
        } catch (Exception e) {
            finish();
        }
        int nextTick = tickEven + 119;
        tickOdd = nextTick % 128;
        if (nextTick % 2 == 0) {
            int trap = 82 / 0;
        }
    }

    /**
     * Cancels the countdown, session timeout and auto-capture timeout. Neither onStart nor
     * onResume schedules them again, so after a stop the session has no timeout.
     */
    @Override
    public void onStop() {
        int zero = 2 % 2;
        int tick = tickEven + 17;
        tickOdd = tick % 128;
        if (tick % 2 == 0) {
            super.onStop();
            cancelTimers();
            throw null;
        }
        super.onStop();
        cancelTimers();
        int nextTick = tickEven + 45;
        tickOdd = nextTick % 128;
        int nextParity = nextTick % 2;
    }

    /**
     * Writes the static field, so the callback replaces the one used by every instance of this
     * activity.
     */
    public void setCallback(CaptureCallback captureCallback) {
        int zero = 2 % 2;
        int tick = tickEven + 97;
        tickOdd = tick % 128;
        int parity = tick % 2;
        callback = captureCallback;
        int nextTick = tickEven + 1;
        tickOdd = nextTick % 128;
        if (nextTick % 2 == 0) {
            throw null;
        }
    }

    /**
     * With no extras bundle every field keeps its initializer: auto and smart capture on, front
     * camera, zero timeouts.
     */
    private void readExtras() {
        int zero = 2 % 2;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Each extras key is produced at run time by decode and then interned; the shift
            // argument comes from a framework call.
            int smartShift = 126 - ExpandableListView.getPackedPositionChild(0L);
            Object[] smartKey = new Object[1];
            decode(smartShift, null, null,
                    "",
                    smartKey);
            // Bundle.getBoolean returns false for a missing key, so once an extras bundle exists,
            // smartCapture and autoCapture are false unless the extras set them.
            smartCapture = extras.getBoolean(((String) smartKey[0]).intern());
            int autoShift = (ViewConfiguration.getLongPressTimeout() >> 16) + 127;
            Object[] autoKey = new Object[1];
            decode(autoShift, null, null,
                    "",
                    autoKey);
            autoCapture = extras.getBoolean(((String) autoKey[0]).intern());
            // Replaces the default ThemeColors. A 0 in any colour means unset, and the overlay
            // builders then fall back to built-in colours.
            themeColors = AcessoBioConfigJson.fromBundle(extras);
            int logoShift = TextUtils.getOffsetAfter("", 0) + 127;
            Object[] logoKey = new Object[1];
            decode(logoShift, null, null, "", logoKey);
            showLogo = extras.getBoolean(((String) logoKey[0]).intern());
            int sessionCheckShift = 127 - TextUtils.indexOf("", "", 0, 0);
            Object[] sessionCheckKey = new Object[1];
            decode(sessionCheckShift, null, null,
                    "",
                    sessionCheckKey);
            // The session timeout is read only when getSerializable for a decoded check key
            // returns non-null; otherwise sessionTimeoutSeconds stays 0.
            if (extras.getSerializable(((String) sessionCheckKey[0]).intern()) != null) {
                int tick = tickEven + 115;
                tickOdd = tick % 128;
                Object sessionKey;
                if (tick % 2 == 0) {
                    int sessionShift = 74 / TextUtils.indexOf("", 'I');
                    Object[] sessionOut = new Object[1];
                    decode(sessionShift, null, null,
                            "",
                            sessionOut);
                    sessionKey = sessionOut[0];
                } else {
                    int sessionShift = 126 - TextUtils.indexOf("", '0');
                    Object[] sessionOut = new Object[1];
                    decode(sessionShift, null, null,
                            "",
                            sessionOut);
                    sessionKey = sessionOut[0];
                }
                // Value in seconds; startSessionTimeout multiplies it by 1000.
                sessionTimeoutSeconds = extras.getLong(((String) sessionKey).intern());
                int nextTick = tickOdd + 57;
                tickEven = nextTick % 128;
                if (nextTick % 2 != 0) {
                    int trap = 4 % 5;
                }
            }
            int autoTimeoutCheckShift = 127 - TextUtils.getCapsMode("", 0, 0);
            Object[] autoTimeoutCheckKey = new Object[1];
            decode(autoTimeoutCheckShift, null, null,
                    "",
                    autoTimeoutCheckKey);
            if (extras.getSerializable(((String) autoTimeoutCheckKey[0]).intern()) != null) {
                int autoTimeoutShift = 127 - (ViewConfiguration.getTapTimeout() >> 16);
                Object[] autoTimeoutKeyOut = new Object[1];
                decode(autoTimeoutShift, null, null,
                        "",
                        autoTimeoutKeyOut);
                // Seconds for the auto-capture timeout that case 1 of dispatch schedules.
                autoCaptureTimeoutSeconds = extras.getLong(((String) autoTimeoutKeyOut[0]).intern());
                int tick = tickEven + 123;
                tickOdd = tick % 128;
                int parity = tick % 2;
            }
            long elapsedRealtime = SystemClock.elapsedRealtime();
            int cameraCheckShift = (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 126;
            Object[] cameraCheckKey = new Object[1];
            decode(cameraCheckShift, null, null, "", cameraCheckKey);
            if (extras.getSerializable(((String) cameraCheckKey[0]).intern()) != null) {
                int tick = tickOdd + 45;
                tickEven = tick % 128;
                int parity = tick % 2;
                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                int cameraShift = 128 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1);
                Object[] cameraKey = new Object[1];
                decode(cameraShift, null, null, "", cameraKey);
                // The flag is inverted, so a true extra turns frontFacing off. frontFacing is
                // passed to bindCameraUseCases and to ImageUtils.toBitmap.
                frontFacing = !extras.getBoolean(((String) cameraKey[0]).intern());
            }
        }
    }

    /**
     * Starts the border at -1, the same int as Color.WHITE. onInvalidFace also uses -1 when no
     * error colour is themed, so the first invalid face causes no redraw, while a differing
     * success colour does.
     */
    private void resetBorderColor() {
        int zero = 2 % 2;
        int tick = tickEven + 103;
        tickOdd = tick % 128;
        int parity = tick % 2;
        Integer color = -1;
        if (parity == 0) {
            borderColor = color;
            ((Object) null).hashCode();
            throw null;
        }
        borderColor = color;
    }

    /**
     * Looks up the still-preview ImageView that case 2 of dispatch hides.
     */
    private void bindPreviewImage() {
        int zero = 2 % 2;
        int tick = tickOdd + 45;
        tickEven = tick % 128;
        if (tick % 2 != 0) {
            previewImage = (ImageView) findViewById(R.id.ivPreview);
            ((Object) null).hashCode();
            throw null;
        }
        previewImage = (ImageView) findViewById(R.id.ivPreview);
    }

    /**
     * Records cameraStartTime for the start-up metric, then requests the ProcessCameraProvider;
     * binding waits until the future completes, and its listener is posted to the main thread.
     */
    private static Object startCamera(Object[] args) {
        SelfieXActivity activity = (SelfieXActivity) args[0];
        int zero = 2 % 2;
        int tick = tickEven + 39;
        tickOdd = tick % 128;
        if (tick % 2 == 0) {
            activity.cameraStartTime = System.currentTimeMillis();
            activity.previewView = (PreviewView) activity.findViewById(R.id.previewView);
            activity.cameraProviderFuture = ProcessCameraProvider.getInstance(activity);
            activity.cameraProviderFuture.addListener(() -> activity.onCameraProviderReady(),
                    ContextCompat.getMainExecutor(activity));
            int trap = 36 / 0;
        } else {
            activity.cameraStartTime = System.currentTimeMillis();
            activity.previewView = (PreviewView) activity.findViewById(R.id.previewView);
            activity.cameraProviderFuture = ProcessCameraProvider.getInstance(activity);
            activity.cameraProviderFuture.addListener(() -> activity.onCameraProviderReady(),
                    ContextCompat.getMainExecutor(activity));
        }
        int nextTick = tickEven + 39;
        tickOdd = nextTick % 128;
        if (nextTick % 2 == 0) {
            throw null;
        }
        return null;
    }

    /**
     * Hands the provider and the lens choice to bindCameraUseCases from the base class. Any
     * exception finishes the activity and reports CAMERA_UNAVAILABLE through the callback.
     */
    private static Object bindCamera(Object[] args) {
        SelfieXActivity activity = (SelfieXActivity) args[0];
        int zero = 2 % 2;
        bound: {
            try {
                activity.bindCameraUseCases(activity.cameraProviderFuture.get(), activity.frontFacing);
            } catch (Exception e) {
                activity.finish();
                callback.onError(new com.privora.acessobio_android.services.dto.ErrorBio(ErrorCatalog.CAMERA_UNAVAILABLE.getCode(),
                        ErrorCatalog.CAMERA_UNAVAILABLE.getMessage()));
                break bound;
            }
            int tick = tickEven + 117;
            tickOdd = tick % 128;
            int parity = tick % 2;
        }
        int nextTick = tickOdd + 105;
        tickEven = nextTick % 128;
        if (nextTick % 2 != 0) {
            int trap = 34 / 0;
        }
        return null;
    }

    /**
     * Only auto mode creates a detector; manual mode never reaches detectFaces.
     */
    private void createFaceDetector() {
        int zero = 2 % 2;
        // Options: fast performance mode, all landmarks and all classifications. Classification
        // supplies the eye-open probabilities that recordBlink reads. Faces narrower than 15% of
        // the image are ignored, and tracking keeps face IDs across frames.
        faceDetector = FaceDetection.getClient(new FaceDetectorOptions.Builder().setPerformanceMode(1)
                .setLandmarkMode(2).setClassificationMode(2).setMinFaceSize(0.15F).enableTracking().build());
        int tick = tickOdd + 85;
        tickEven = tick % 128;
        if (tick % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    /**
     * Derives, once, the image-space rectangle a face must fit and the scale factors, from the
     * first analyzed image size, then builds faceValidator from them.
     */
    private void computeFrameGeometry(float imageWidth, float imageHeight) {
        int zero = 2 % 2;
        if (!geometryReady) {
            this.screenWidth = getWidthPixels();
            screenHeight = getHeightPixels();
            int portrait;
            // Portrait when the image is taller than wide. Example: a 480x640 image on a
            // 1080-pixel-wide screen, taking the division branch, gives ratio 0.75, scaledWidth
            // 1440 and imageScale 1440/640 = 2.25.
            if (imageWidth < imageHeight) {
                portrait = 1;
            } else {
                portrait = 0;
            }
            float ratio;
            if (portrait != 0) {
                int tick = tickOdd + 105;
                tickEven = tick % 128;
                if (tick % 2 != 0) {
                    ratio = imageWidth - imageHeight;
                } else {
                    ratio = imageWidth / imageHeight;
                }
            } else {
                ratio = imageHeight / imageWidth;
            }
            float scaledWidth = this.screenWidth / ratio;
            float scaledReference = 1280.0F / ratio;
            float longSide;
            if (portrait != 0) {
                int tick = tickEven + 55;
                tickOdd = tick % 128;
                int parity = tick % 2;
                longSide = imageHeight;
            } else {
                longSide = imageWidth;
            }
            imageScale = scaledWidth / longSide;
            float referenceSide;
            if (portrait != 0) {
                int tick = tickOdd + 9;
                tickEven = tick % 128;
                if (tick % 2 != 0) {
                    ((Object) null).hashCode();
                    throw null;
                }
                referenceSide = imageHeight;
            } else {
                referenceSide = imageWidth;
            }
            // Continuing the example, scale = (1280/0.75)/640 ≈ 2.67, which is kept; a scale below
            // 1 would be replaced by 1.
            float scale = scaledReference / referenceSide;
            previewScale = scale;
            previewScale = scale < 1.0F ? 1.0F : scale;
            if (opaqueFlag) {
                TextUtils.lastIndexOf("", '0', 0);
                ExpandableListView.getPackedPositionForGroup(0);
            }
            float shortSide;
            if (portrait != 0) {
                shortSide = imageWidth;
            } else {
                shortSide = imageHeight;
            }
            if (portrait != 0) {
                int tick = tickOdd + 47;
                tickEven = tick % 128;
                if (tick % 2 != 0) {
                    ((Object) null).hashCode();
                    throw null;
                }
                // From here imageWidth holds the long side in both orientations, so the vertical
                // values scale with it.
                imageWidth = imageHeight;
            }
            // Continuing the 480x640 example: topMargin = 0.30*640 = 192 and frameHeight = 192, so
            // frameTop is 192 and frameBottom 384; frameLeft = 0.20*480 = 96 and frameWidth =
            // 480*0.80 = 384. These are image pixels, passed to the validator together with
            // imageScale and the screen size.
            float topMargin = topMarginPercent / 100.0F * imageWidth;
            float frameHeight = imageWidth * (frameHeightPercent / 100.0F);
            // Display density replaces the 2.0 placeholder.
            density = getResources().getDisplayMetrics().density;
            float sideMargin = this.sideMarginPercent;
            frameLeft = sideMargin / 100.0F * shortSide;
            frameWidth = shortSide * (sideMargin / 100.0F * 4.0F);
            frameTop = topMargin;
            frameBottom = topMargin + frameHeight;
            geometryReady = true;
            // faceValidator exists only after this first call, so detectFaces depends on
            // setAnalizy computing the geometry before a frame is processed.
            createFaceValidator();
        }
    }

    /**
     * Wraps screen size, imageScale and the frame edges in SelfieFrameGeometry, passing
     * isLargeScreen from the base class alongside.
     */
    private void createFaceValidator() {
        int zero = 2 % 2;
        this.faceValidator = new FaceValidator(new SelfieFrameGeometry(screenWidth, screenHeight, imageScale, frameLeft,
                frameWidth, frameBottom, frameTop), isLargeScreen());
        int tick = tickOdd + 117;
        tickEven = tick % 128;
        if (tick % 2 != 0) {
            throw null;
        }
    }

    /**
     * Rebuilds the overlay stack and sets up the capture mode chosen by the extras.
     */
    private void setupOverlays() {
        int zero = 2 % 2;
        int tick = tickEven + 29;
        tickOdd = tick % 128;
        int parity = tick % 2;
        // Order matters: the mask comes before the silhouette, which is built from maskView and
        // maskType, and the status label follows both so it stays on top.
        removeFlashOverlay();
        createMaskView(BioMaskView.MaskType.SELFIE);
        createSilhouette(getSilhouetteColor());
        insertTvStatus();
        // Auto mode needs the detector. A button is added only when smart capture is off, since
        // scheduleCapture then does nothing and the user triggers the capture.
        if (autoCapture) {
            int autoTick = tickOdd + 31;
            tickEven = autoTick % 128;
            int autoParity = autoTick % 2;
            createFaceDetector();
            if (!smartCapture) {
                createCaptureButton();
            }
            return;
        }
        // Manual mode gets an enabled button and no detector.
        showCaptureButton();
        int nextTick = tickEven + 97;
        tickOdd = nextTick % 128;
        int nextParity = nextTick % 2;
    }

    /**
     * Recreates the button, enables it and raises it above the overlays; switchToManualCapture
     * relies on this after an auto-capture timeout.
     */
    private void showCaptureButton() {
        int zero = 2 % 2;
        int tick = tickEven + 17;
        tickOdd = tick % 128;
        if (tick % 2 == 0) {
            createCaptureButton();
            enableCaptureButton();
            captureButton.bringToFront();
            throw null;
        }
        createCaptureButton();
        enableCaptureButton();
        captureButton.bringToFront();
    }

    /**
     * Full opacity and clickable; onValidFace calls this when a face is inside the frame.
     */
    private void enableCaptureButton() {
        int zero = 2 % 2;
        int tick = tickOdd + 103;
        tickEven = tick % 128;
        int parity = tick % 2;
        captureButton.setAlpha(1.0F);
        captureButton.setEnabled(true);
    }

    /**
     * 70% opacity and not clickable; onInvalidFace calls this only in auto mode.
     */
    private void disableCaptureButton() {
        int zero = 2 % 2;
        int tick = tickOdd + 33;
        tickEven = tick % 128;
        int parity = tick % 2;
        captureButton.setAlpha(0.7F);
        captureButton.setEnabled(false);
    }

    /**
     * Removes any previous button and container first, so repeated calls do not stack buttons.
     */
    private void createCaptureButton() {
        int zero = 2 % 2;
        ImageButton button = this.captureButton;
        if (button != null) {
            int tick = tickEven + 107;
            tickOdd = tick % 128;
            if (tick % 2 == 0) {
                ((ViewGroup) button.getParent()).removeView(this.captureButton);
                this.captureButton = null;
                throw null;
            }
            ((ViewGroup) button.getParent()).removeView(this.captureButton);
            this.captureButton = null;
        }
        RelativeLayout container = captureButtonContainer;
        if (container != null) {
            int tick = tickEven + 51;
            tickOdd = tick % 128;
            if (tick % 2 == 0) {
                ((ViewGroup) container.getParent()).removeView(captureButtonContainer);
                captureButtonContainer = null;
                int trap = 20 / 0;
            } else {
                ((ViewGroup) container.getParent()).removeView(captureButtonContainer);
                captureButtonContainer = null;
            }
        }
        // A full-screen RelativeLayout hosts the button so it can be pinned bottom-centre. The
        // button is 60x60 dp, while the bottom margin of 40 and the padding of 15 are raw pixels.
        RelativeLayout.LayoutParams containerLayout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        captureButtonContainer = new RelativeLayout(this);
        RelativeLayout.LayoutParams containerElement = new RelativeLayout.LayoutParams(dpToPx(60), dpToPx(60));
        containerElement.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        containerElement.addRule(RelativeLayout.CENTER_HORIZONTAL);
        containerElement.bottomMargin = 40;
        (this.captureButton = new ImageButton(this))
                .setBackground(ContextCompat.getDrawable(this, R.drawable.cam_circle_selector));
        // Replaces the selector background set just above with a themed or default circle and sets
        // the icon.
        applyCaptureButtonColors();
        this.captureButton.setPadding(15, 15, 15, 15);
        this.captureButton.setScaleType(ImageView.ScaleType.FIT_XY);
        this.captureButton.setLayoutParams(containerElement);
        // Setting takePicture hands the capture to the frame path: setAnalizy in manual mode or
        // detectFaces in auto mode converts the next frame and encodes it. The dispatch call uses
        // the same arguments as the one in the countdown task.
        this.captureButton.setOnClickListener(view -> {
            try {
                int clickZero = 2 % 2;
                int clickTick = tickEven + 23;
                tickOdd = clickTick % 128;
                if (clickTick % 2 == 0) {
                    takePicture = false;
                    Object[] flashArgs = {this};
                    int random = new Random().nextInt();
                    int key = flashKey *= -1770720017;
                    dispatch(((Context) Class.forName("android.app.ActivityThread")
                            .getMethod("currentApplication").invoke(null, null)).getResources().getConfiguration().keyboard,
                            random, -657488663, key, flashArgs, 657488668, flashFactor *= 866183750);
                    return;
                }
                takePicture = true;
                Object[] flashArgs = {this};
                int random = new Random().nextInt();
                int key = flashKey *= -1770720017;
                dispatch(((Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null, null)).getResources().getConfiguration().keyboard,
                        random, -657488663, key, flashArgs, 657488668, flashFactor *= 866183750);
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        });
        // addContentView puts the container above everything added before it.
        captureButtonContainer.addView(this.captureButton);
        addContentView(captureButtonContainer, containerLayout);
    }

    /**
     * A theme colour of 0 means unset. The drawables are wrapped and tinted only when a colour is
     * given; otherwise the untinted resources are used.
     */
    private void applyCaptureButtonColors() {
        int zero = 2 % 2;
        if (themeColors.getTakePictureButtonBackgroundColor() != 0) {
            int backgroundColor = themeColors.getTakePictureButtonBackgroundColor();
            Drawable background = DrawableCompat.wrap(AppCompatResources.getDrawable(this, R.drawable.circle_white));
            DrawableCompat.setTint(background, backgroundColor);
            captureButton.setBackground(background);
            int tick = tickEven + 99;
            tickOdd = tick % 128;
            int parity = tick % 2;
        } else {
            captureButton.setBackground(getResources()
                    .getDrawable(R.drawable.circle_white, getApplicationContext().getTheme()));
        }
        if (themeColors.getTakePictureButtonIconColor() != 0) {
            int iconColor = themeColors.getTakePictureButtonIconColor();
            Drawable icon = DrawableCompat.wrap(AppCompatResources.getDrawable(this,
                    R.drawable.cam_action_stillshot));
            DrawableCompat.setTint(icon, iconColor);
            captureButton.setImageDrawable(icon);
        } else {
            captureButton.setImageDrawable(getResources()
                    .getDrawable(R.drawable.cam_action_stillshot, getApplicationContext().getTheme()));
        }
        int tick = tickOdd + 83;
        tickEven = tick % 128;
        if (tick % 2 != 0) {
            throw null;
        }
    }

    /**
     * Replaces any previous status label with a rounded, centred, bold label that starts with the
     * error text; onValidFace and onInvalidFace switch the text later.
     */
    public void insertTvStatus() {
        int zero = 2 % 2;
        TextView current = this.statusView;
        if (current != null) {
            int tick = tickEven + 119;
            tickOdd = tick % 128;
            int parity = tick % 2;
            ((ViewGroup) current.getParent()).removeView(this.statusView);
            this.statusView = null;
            int nextTick = tickEven + 1;
            tickOdd = nextTick % 128;
            int nextParity = nextTick % 2;
        }
        this.statusView = new TextView(this);
        // The width is the screen width minus 80 dp, and setX centres it. Example: a 1080-pixel
        // screen at density 2 gives width 920 and x = 540 - 460 = 80.
        int width = getWidthPixels() - dpToPx(80);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, dpToPx(40));
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        this.statusView.setLayoutParams(params);
        this.statusView.setPadding(0, dpToPx(6), 0, dpToPx(6));
        this.statusView.setText(getString(R.string.status_error));
        int textColor;
        if (themeColors.getStatusTextColor() != 0) {
            int tick = tickEven + 93;
            tickOdd = tick % 128;
            int parity = tick % 2;
            textColor = themeColors.getStatusTextColor();
        } else {
            textColor = Color.WHITE;
        }
        this.statusView.setTextColor(textColor);
        // Placed about a quarter of the way down: a 2000-pixel-high screen gives y = (1000 + 25) /
        // 2 = 512.5.
        float y = (getHeightPixels() / 2.0F + 25.0F) / 2.0F;
        this.statusView.setY(y);
        this.statusView.setX(getWidthPixels() / 2.0F - width / 2.0F);
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        // Falls back to the color_bg_status_message resource when the theme colour is 0.
        shape.setColor(themeColors.getStatusBackgroundColor() != 0
                ? themeColors.getStatusBackgroundColor()
                : ResourcesCompat.getColor(getResources(), R.color.color_bg_status_message, null));
        shape.setCornerRadius(25.0F);
        this.statusView.setBackground(shape);
        this.statusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0F);
        this.statusView.setTypeface(null, Typeface.BOLD);
        this.statusView.setGravity(Gravity.CENTER);
        // bringToFront keeps the label above earlier overlays; createMaskView and createSilhouette
        // raise it again after adding theirs.
        addContentView(this.statusView, params);
        TextView added = this.statusView;
        if (added != null) {
            int tick = tickOdd + 105;
            tickEven = tick % 128;
            if (tick % 2 != 0) {
                added.bringToFront();
                throw null;
            }
            added.bringToFront();
            return;
        }
    }

    /**
     * Places the brand image below centre: a 2000-pixel-high screen gives halfHeight = 972 and y =
     * 972/2 + 972 = 1458. The width is the screen width minus 100 dp, centred like the status
     * label.
     */
    public void insertLogoUnico() {
        int zero = 2 % 2;
        int tick = tickEven + 41;
        tickOdd = tick % 128;
        if (tick % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        ImageView current = logoView;
        if (current != null) {
            ((ViewGroup) current.getParent()).removeView(logoView);
            logoView = null;
        }
        logoView = new ImageView(this);
        int width = getWidthPixels() - dpToPx(100);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, dpToPx(40));
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        logoView.setLayoutParams(params);
        logoView.setPadding(0, dpToPx(6), 0, dpToPx(6));
        logoView.setImageDrawable(getDrawable(R.drawable.img_unico));
        float halfHeight = getHeightPixels() / 2.0F - 28.0F;
        logoView.setY(halfHeight / 2.0F + halfHeight);
        logoView.setX(getWidthPixels() / 2.0F - width / 2.0F);
        logoView.bringToFront();
        addContentView(logoView, params);
        ImageView added = logoView;
        if (added != null) {
            added.bringToFront();
        }
        int nextTick = tickEven + 53;
        tickOdd = nextTick % 128;
        if (nextTick % 2 == 0) {
            throw null;
        }
    }

    /**
     * Replaces the mask overlay. The mask colour comes from ThemeColors.dispatch; it is requested
     * again for the constructor, and each request multiplies ThemeColors' key fields once more. A
     * 0 result uses the constructor without a colour.
     */
    private void createMaskView(BioMaskView.MaskType type) {
        int zero = 2 % 2;
        int base = tickEven;
        int tick = base + 73;
        tickOdd = tick % 128;
        existing: {
            if (tick % 2 == 0) {
                this.maskType = type;
                BioMaskView current = this.maskView;
                int trap = 48 / 0;
                if (current == null) {
                    break existing;
                }
            } else {
                this.maskType = type;
                if (this.maskView == null) {
                    break existing;
                }
            }
            base += 15;
            tickOdd = base % 128;
            int parity = base % 2;
            ((ViewGroup) this.maskView.getParent()).removeView(this.maskView);
            this.maskView = null;
        }
        Object[] colorArgs = {themeColors};
        int pid = android.os.Process.myPid();
        int colorKey = ThemeColors.maskColorKey *= 448384444;
        int colorFactor = ThemeColors.maskColorFactor *= -96960022;
        if (((Integer) ThemeColors.dispatch(colorKey, pid, (int) Thread.currentThread().getId(),
                -1624323192, colorFactor, colorArgs, 1624323193)).intValue() != 0) {
            BioMaskView.MaskType selfie = BioMaskView.MaskType.SELFIE;
            Object[] colorArgsAgain = {themeColors};
            int pidAgain = android.os.Process.myPid();
            int colorKeyAgain = ThemeColors.maskColorKey *= 448384444;
            int colorFactorAgain = ThemeColors.maskColorFactor *= -96960022;
            Integer color = ((Integer) ThemeColors.dispatch(colorKeyAgain, pidAgain,
                    (int) Thread.currentThread().getId(), -1624323192, colorFactorAgain, colorArgsAgain, 1624323193)).intValue();
            this.maskView = new BioMaskView(this, selfie, this, color);
            int nextTick = tickOdd + 117;
            tickEven = nextTick % 128;
            int nextParity = nextTick % 2;
        } else {
            BioMaskView.MaskType selfie = BioMaskView.MaskType.SELFIE;
            this.maskView = new BioMaskView(this, selfie, this);
        }
        // The status label is raised again so the new mask does not cover it.
        addOverlay(this.maskView);
        TextView status = this.statusView;
        if (status != null) {
            status.bringToFront();
        }
    }

    /**
     * Themed silhouette colour, or -1 when the theme leaves it at 0.
     */
    private Integer getSilhouetteColor() {
        int zero = 2 % 2;
        int tick = tickEven + 125;
        tickOdd = tick % 128;
        fallback: {
            if (tick % 2 == 0) {
                int silhouetteColor = themeColors.getSilhouetteColor();
                int trap = 13 / 0;
                if (silhouetteColor == 0) {
                    break fallback;
                }
            } else if (themeColors.getSilhouetteColor() == 0) {
                break fallback;
            }
            Integer color = themeColors.getSilhouetteColor();
            int nextTick = tickEven + 25;
            tickOdd = nextTick % 128;
            if (nextTick % 2 == 0) {
                ((Object) null).hashCode();
                throw null;
            }
            return color;
        }
        Integer color = -1;
        int nextTick = tickEven + 125;
        tickOdd = nextTick % 128;
        if (nextTick % 2 == 0) {
            throw null;
        }
        return color;
    }

    /**
     * Replaces the silhouette overlay and binds it to the current maskView and maskType, so
     * createMaskView must run first.
     */
    private void createSilhouette(Integer color) {
        int zero = 2 % 2;
        int tick = tickOdd + 3;
        int wrapped = tick % 128;
        tickEven = wrapped;
        existing: {
            if (tick % 2 != 0) {
                BioMaskSilhouette current = this.silhouetteView;
                int trap = 80 / 0;
                if (current == null) {
                    break existing;
                }
            } else if (this.silhouetteView == null) {
                break existing;
            }
            wrapped += 23;
            tickOdd = wrapped % 128;
            if (wrapped % 2 == 0) {
                ((ViewGroup) this.silhouetteView.getParent()).removeView(this.silhouetteView);
                this.silhouetteView = null;
                int trap = 37 / 0;
            } else {
                ((ViewGroup) this.silhouetteView.getParent()).removeView(this.silhouetteView);
                this.silhouetteView = null;
            }
        }
        addOverlay(this.silhouetteView = new BioMaskSilhouette(this, maskView, maskType, color));
        TextView status = this.statusView;
        if (status != null) {
            status.bringToFront();
        }
    }

    /**
     * Adds a full-screen white view at 80% opacity above everything. It stays until
     * removeFlashOverlay runs on a failed verification, on the switch to manual mode or at the
     * next setupOverlays.
     */
    private static Object showFlash(Object[] args) {
        SelfieXActivity activity = (SelfieXActivity) args[0];
        int zero = 2 % 2;
        activity.flashOverlay = new View(activity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        activity.flashOverlay.setLayoutParams(params);
        activity.flashOverlay.setBackgroundColor(Color.WHITE);
        activity.flashOverlay.setAlpha(0.8F);
        activity.addContentView(activity.flashOverlay, params);
        int tick = tickOdd + 25;
        tickEven = tick % 128;
        if (tick % 2 != 0) {
            int trap = 1 / 0;
        }
        return null;
    }

    /**
     * Removes the flash view and clears the field; does nothing when no flash view exists.
     */
    private void removeFlashOverlay() {
        int zero = 2 % 2;
        int tick = tickEven + 113;
        tickOdd = tick % 128;
        if (tick % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        View overlay = this.flashOverlay;
        if (overlay != null) {
            ((ViewGroup) overlay.getParent()).removeView(this.flashOverlay);
            this.flashOverlay = null;
        }
        int nextTick = tickOdd + 73;
        tickEven = nextTick % 128;
        if (nextTick % 2 != 0) {
            throw null;
        }
    }

    /**
     * Gives each overlay a hardware layer and stacks it full-screen with addContentView, above the
     * views added before it.
     */
    private void addOverlay(View view) {
        int zero = 2 % 2;
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        addContentView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        int tick = tickOdd + 15;
        tickEven = tick % 128;
        int parity = tick % 2;
    }

    /**
     * Uses the system density and truncates: 60 dp at density 2.625 is 157.5, returned as 157.
     */
    private static int dpToPx(int dp) {
        int zero = 2 % 2;
        int tick = tickEven + 109;
        tickOdd = tick % 128;
        int parity = tick % 2;
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Height of the default display as getMetrics reports it, read again on every call.
     */
    public int getHeightPixels() {
        int zero = 2 % 2;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int heightPixels = metrics.heightPixels;
        int tick = tickOdd + 43;
        tickEven = tick % 128;
        int parity = tick % 2;
        return heightPixels;
    }

    /**
     * Width of the default display as getMetrics reports it, read again on every call.
     */
    public int getWidthPixels() {
        int zero = 2 % 2;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int widthPixels = metrics.widthPixels;
        int tick = tickOdd + 13;
        tickEven = tick % 128;
        if (tick % 2 != 0) {
            int trap = 45 / 0;
        }
        return widthPixels;
    }

    /**
     * Schedules the session timeout for sessionTimeoutSeconds * 1000 ms, which is 0 ms when no
     * timeout extra was read, and keeps the task so cancelSessionTimeout can stop it. The task
     * passes this activity to dispatch with ints from the stream volume, screen sizes and mobile
     * network code.
     */
    private void startSessionTimeout() {
        int zero = 2 % 2;
        (sessionTimeoutTask = new DelayedTask(() -> {
            try {
                Object[] sessionArgs = {this};
                int streamVolume = ((AudioManager) ((Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null, null)).getSystemService("audio"))
                        .getStreamVolume(3);
                int smallestScreenWidthDp = ((Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null, null)).getResources().getConfiguration().smallestScreenWidthDp;
                return (Unit) dispatch(((Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null, null)).getResources().getConfiguration().mnc,
                        streamVolume, 174522222, smallestScreenWidthDp, sessionArgs, -174522222,
                        ((Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication")
                        .invoke(null, null)).getResources().getConfiguration().screenHeightDp);
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        })).schedule(sessionTimeoutSeconds * 1000L);
        int tick = tickEven + 11;
        tickOdd = tick % 128;
        int parity = tick % 2;
    }

    /**
     * Ends the session: clears the timer, reports onSessionTimeout and finishes. It is also the
     * dispatch default.
     */
    private static Object expireSession(Object[] args) {
        SelfieXActivity activity = (SelfieXActivity) args[0];
        int zero = 2 % 2;
        int tick = tickEven + 81;
        tickOdd = tick % 128;
        if (tick % 2 != 0) {
            activity.cancelSessionTimeout();
            callback.onSessionTimeout();
            activity.finish();
            int nextTick = tickEven + 111;
            tickOdd = nextTick % 128;
            int nextParity = nextTick % 2;
            return null;
        }
        activity.cancelSessionTimeout();
        callback.onSessionTimeout();
        activity.finish();
        ((Object) null).hashCode();
        throw null;
    }

    /**
     * Runs when the auto-capture timer fires; returns null for the Unit-typed task.
     */
    private Unit onAutoCaptureTimeout() {
        int zero = 2 % 2;
        int tick = tickEven + 97;
        tickOdd = tick % 128;
        int parity = tick % 2;
        switchToManualCapture();
        int nextTick = tickOdd + 71;
        tickEven = nextTick % 128;
        int nextParity = nextTick % 2;
        return null;
    }

    /**
     * Cancels and clears the pending session task; a second call finds nothing to cancel.
     */
    private void cancelSessionTimeout() {
        int zero = 2 % 2;
        int base = tickOdd;
        int tick = base + 73;
        tickEven = tick % 128;
        if (tick % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        ScheduledTask task = this.sessionTimeoutTask;
        if (task != null) {
            base += 21;
            tickEven = base % 128;
            int parity = base % 2;
            task.cancel();
            this.sessionTimeoutTask = null;
        }
        int nextTick = tickOdd + 103;
        tickEven = nextTick % 128;
        if (nextTick % 2 != 0) {
            throw null;
        }
    }

    /**
     * Cancels and clears the pending auto-capture task; a second call finds nothing to cancel.
     */
    private void cancelAutoCaptureTimeout() {
        int zero = 2 % 2;
        int tick = tickEven + 57;
        tickOdd = tick % 128;
        if (tick % 2 == 0) {
            throw null;
        }
        ScheduledTask task = this.autoCaptureTimeoutTask;
        if (task != null) {
            task.cancel();
            this.autoCaptureTimeoutTask = null;
        }
        int nextTick = tickOdd + 37;
        tickEven = nextTick % 128;
        if (nextTick % 2 != 0) {
            int trap = 79 / 0;
        }
    }

    /**
     * Turns auto mode off for the rest of the session, so setAnalizy stops sending frames to
     * detection. A capture button appears and any flash is removed before the callback is told.
     */
    private void switchToManualCapture() {
        int zero = 2 % 2;
        int tick = tickOdd + 39;
        tickEven = tick % 128;
        int parity = tick % 2;
        cancelAutoCaptureTimeout();
        autoCapture = false;
        showCaptureButton();
        removeFlashOverlay();
        callback.onSwitchedToManualCapture();
        int nextTick = tickEven + 91;
        tickOdd = nextTick % 128;
        int nextParity = nextTick % 2;
    }

    /**
     * Receives each analyzed frame from the base class.
     */
    @Override
    public void setAnalizy(ImageProxy imageProxy) {
        int zero = 2 % 2;
        int tick = tickOdd + 101;
        tickEven = tick % 128;
        int parity = tick % 2;
        // The first-frame time feeds the start-up and alignment metrics.
        if (!firstFrameSeen) {
            firstFrameTime = System.currentTimeMillis();
            firstFrameSeen = true;
        }
        // The geometry is computed only on the first call; later calls return at once.
        computeFrameGeometry(imageProxy.getWidth(), imageProxy.getHeight());
        // Once finishCapture sets finished, frames are not handled here.
        if (!finished) {
            int checkTick = tickEven + 101;
            tickOdd = checkTick % 128;
            manual: {
                if (checkTick % 2 == 0) {
                    boolean auto = this.autoCapture;
                    int trap = 90 / 0;
                    if (!auto) {
                        break manual;
                    }
                } else if (!this.autoCapture) {
                    break manual;
                }
                // Pre-increment sends frames 3, 6, 9 and so on to detection: the counter reaches 1
                // and 2 (those frames are closed), then 3, which resets it to 0 and processes the
                // frame. Processed frames are closed by the detection listeners, not here.
                if (++frameCounter % 3 == 0) {
                    frameCounter = 0;
                    processMLImage(imageProxy);
                    int doneTick = tickEven + 85;
                    tickOdd = doneTick % 128;
                    int doneParity = doneTick % 2;
                    return;
                }
                imageProxy.close();
                int doneTick = tickEven + 85;
                tickOdd = doneTick % 128;
                int doneParity = doneTick % 2;
                return;
            }
            // Manual path: a pending button press converts this frame with its rotation and the
            // lens flag, then encodes it; encodeCapture finishes at once because autoCapture is
            // off.
            if (takePicture) {
                takePicture = false;
                capturedBitmap = ImageUtils.toBitmap(imageProxy.getImage(),
                        imageProxy.getImageInfo().getRotationDegrees(), frontFacing, this);
                encodeCapture();
            }
            // Closing returns the frame to CameraX so the analyzer can receive the next one.
            imageProxy.close();
        }
        int nextTick = tickEven + 85;
        tickOdd = nextTick % 128;
        int nextParity = nextTick % 2;
    }

    /**
     * Forwards the frame to detectFaces.
     */
    public void processMLImage(ImageProxy imageProxy) {
        int zero = 2 % 2;
        int tick = tickOdd + 55;
        tickEven = tick % 128;
        int parity = tick % 2;
        detectFaces(imageProxy);
        int nextTick = tickEven + 109;
        tickOdd = nextTick % 128;
        if (nextTick % 2 == 0) {
            int trap = 83 / 0;
        }
    }

    /**
     * Runs ML Kit on the frame and, while a capture is scheduled or requested, first converts the
     * frame into capturedBitmap. The success listener updates the metrics and drives the valid,
     * invalid and verification states.
     */
    public void detectFaces(ImageProxy imageProxy) {
        int zero = 2 % 2;
        int tick = tickEven + 99;
        tickOdd = tick % 128;
        int parity = tick % 2;
        InputImage image = null;
        if (parity == 0) {
            imageProxy.getImage();
            throw null;
        }
        Image mediaImage = imageProxy.getImage();
        if (mediaImage != null) {
            keep: {
                // The capture bitmap is refreshed only while a countdown runs or the button was
                // pressed; otherwise the conversion is skipped.
                if (!captureScheduled) {
                    int checkTick = tickEven + 11;
                    tickOdd = checkTick % 128;
                    if (checkTick % 2 == 0) {
                        ((Object) null).hashCode();
                        throw null;
                    }
                    if (!takePicture) {
                        break keep;
                    }
                }
                if (this.lastImageProxy != null) {
                    int base = tickOdd;
                    int clearTick = base + 47;
                    tickEven = clearTick % 128;
                    int clearParity = clearTick % 2;
                    this.lastImageProxy = null;
                    int afterTick = base + 81;
                    tickEven = afterTick % 128;
                    int afterParity = afterTick % 2;
                }
                // Keeps a reference to the frame whose image was just converted.
                this.lastImageProxy = imageProxy;
                if (capturedBitmap != null) {
                    capturedBitmap = null;
                }
                capturedBitmap = ImageUtils.toBitmap(mediaImage,
                        imageProxy.getImageInfo().getRotationDegrees(), frontFacing, this);
                // A button press in auto mode encodes right away; verification happens on the next
                // detection result.
                if (takePicture) {
                    takePicture = false;
                    encodeCapture();
                }
            }
            // Passing the rotation lets ML Kit detect on the upright image.
            image = InputImage.fromMediaImage(mediaImage, imageProxy.getImageInfo().getRotationDegrees());
        }
        assert image != null;
        faceDetector.process(image).addOnSuccessListener(faces -> {
            try {
                int successZero = 2 % 2;
                // The proxy is closed as soon as results arrive, before any UI work, so the
                // analyzer can deliver the next frame.
                imageProxy.close();
                // A frame with no face is handled like an invalid face by onInvalidFace.
                if (faces.isEmpty()) {
                    int emptyTick = tickOdd + 115;
                    tickEven = emptyTick % 128;
                    if (emptyTick % 2 != 0) {
                        onInvalidFace();
                        ((Object) null).hashCode();
                        throw null;
                    }
                    onInvalidFace();
                    return;
                }
                Iterator<Face> iterator = faces.iterator();
                while (iterator.hasNext()) {
                    int loopTick = tickEven + 63;
                    tickOdd = loopTick % 128;
                    int loopParity = loopTick % 2;
                    Face face = iterator.next();
                    // Metrics are recorded for every detected face, whether or not it is inside
                    // the frame.
                    recordBlink(face);
                    recordHeadAngles(face);
                    boolean insideFrame = faceValidator.isValidFace(face);
                    faceValid = insideFrame;
                    // Verification of an encoded capture: a face still inside the frame delivers
                    // the result. Otherwise the state is reset, dispatch runs with the same recipe
                    // as dispatchHidePreview, the flash is removed and the face counts as invalid.
                    if (verifyingCapture) {
                        if (insideFrame) {
                            int confirmTick = tickOdd + 111;
                            tickEven = confirmTick % 128;
                            if (confirmTick % 2 != 0) {
                                finishCapture();
                                ((Object) null).hashCode();
                                throw null;
                            }
                            finishCapture();
                            continue;
                        }
                        verifyingCapture = false;
                        imageEncoded = false;
                        Object[] hideArgs = {this};
                        int screenLayout = ((Context) Class.forName("android.app.ActivityThread")
                                .getMethod("currentApplication").invoke(null, null)).getResources().getConfiguration().screenLayout;
                        int key = hidePreviewKey *= -1135400538;
                        dispatch(new Random().nextInt(1026287545), screenLayout,
                                -344015951, key, hideArgs, 344015953, android.os.Process.myPid());
                        removeFlashOverlay();
                        onInvalidFace();
                        continue;
                    }
                    // Normal state: a face inside the frame starts or keeps the countdown, and any
                    // other face cancels it.
                    if (insideFrame) {
                        onValidFace();
                        continue;
                    }
                    onInvalidFace();
                    int endTick = tickEven + 29;
                    tickOdd = endTick % 128;
                    int endParity = endTick % 2;
                }
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }).addOnFailureListener(e -> {
            // On a detection failure the frame is closed and the error is dropped; the next
            // processed frame tries again.
            int failureZero = 2 % 2;
            int failureTick = tickOdd + 29;
            tickEven = failureTick % 128;
            long child;
            if (failureTick % 2 != 0) {
                imageProxy.close();
                child = 1L;
            } else {
                imageProxy.close();
                child = 0L;
            }
            ExpandableListView.getPackedPositionChild(child);
            e.getMessage();
            int afterTick = tickEven + 47;
            tickOdd = afterTick % 128;
            if (afterTick % 2 == 0) {
                throw null;
            }
        });
    }

    /**
     * Stores pitch (X), roll (Z) and yaw (Y) Euler angles in degrees with the current time. The
     * clock is read three times, so the timestamps for one face can differ slightly.
     */
    private void recordHeadAngles(Face face) {
        int zero = 2 % 2;
        pitchSamples.add(new AngleSample(Double.valueOf(face.getHeadEulerAngleX()),
                Long.valueOf(System.currentTimeMillis())));
        rollSamples.add(new AngleSample(Double.valueOf(face.getHeadEulerAngleZ()),
                Long.valueOf(System.currentTimeMillis())));
        yawSamples.add(new AngleSample(Double.valueOf(face.getHeadEulerAngleY()),
                Long.valueOf(System.currentTimeMillis())));
        int tick = tickOdd + 93;
        tickEven = tick % 128;
        if (tick % 2 != 0) {
            throw null;
        }
    }

    /**
     * Counts frames where the face's eyes read as closed.
     */
    private void recordBlink(Face face) {
        int zero = 2 % 2;
        int tick = tickOdd + 59;
        tickEven = tick % 128;
        if (tick % 2 != 0) {
            face.getLeftEyeOpenProbability().floatValue();
            face.getRightEyeOpenProbability().floatValue();
            throw null;
        }
        Float leftEye = face.getLeftEyeOpenProbability();
        Float rightEye = face.getRightEyeOpenProbability();
        // Probabilities are null when classification is unavailable, and such faces are skipped.
        // Both must be below 0.7: left 0.2 with right 0.5 counts, left 0.2 with right 0.8 does
        // not.
        if (leftEye != null && rightEye != null && leftEye < 0.7) {
            int eyeTick = tickOdd + 29;
            tickEven = eyeTick % 128;
            if (eyeTick % 2 != 0) {
                ((Object) null).hashCode();
                throw null;
            }
            if (rightEye < 0.7) {
                blinkCount++;
                return;
            }
        }
    }

    /**
     * Handles a face found inside the frame.
     */
    private void onValidFace() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        int zero = 2 % 2;
        // The first valid face time feeds the alignment metric.
        if (!firstValidFaceSeen) {
            firstValidFaceTime = System.currentTimeMillis();
            firstValidFaceSeen = true;
        }
        // Skipped once the session is finished or while an encoded capture waits for confirmation.
        if (!finished && !imageEncoded) {
            Integer color = getSuccessColor();
            // Only a colour change triggers a redraw. borderColor is updated before the dispatch
            // call, which uses the same silhouette recipe as dispatchUpdateSilhouette, and the
            // label switches to the success text.
            if (!borderColor.equals(color)) {
                int tick = tickOdd + 85;
                tickEven = tick % 128;
                int parity = tick % 2;
                borderColor = color;
                Object[] silhouetteArgs = {this};
                int key = silhouetteKey *= -2039661151;
                int salt = silhouetteSalt *= -981836435;
                dispatch(android.os.Process.myTid(), key, -1094908788, salt, silhouetteArgs,
                        1094908794, silhouetteFactor *= 548639993);
                statusView.setText(getString(R.string.status_success));
            }
            // Starts a countdown when none is pending; scheduleCapture does nothing unless smart
            // capture is on.
            if (!captureScheduled) {
                if (captureButton != null) {
                    int tick = tickEven + 13;
                    tickOdd = tick % 128;
                    int parity = tick % 2;
                    enableCaptureButton();
                }
                scheduleCapture();
            }
        }
    }

    /**
     * Any invalid frame cancels a pending countdown, so the face must stay valid for the full 1500
     * ms.
     */
    private void onInvalidFace() {
        int zero = 2 % 2;
        if (!finished) {
            cancelScheduledCapture();
            Integer color;
            // The error colour falls back to -1, the initial border value, so without a themed
            // error colour the first invalid frames cause no redraw.
            if (themeColors.getErrorColor() != 0) {
                color = themeColors.getErrorColor();
            } else {
                color = -1;
            }
            if (!color.equals(borderColor)) {
                borderColor = color;
                Object[] silhouetteArgs = {this};
                int key = silhouetteKey *= -2039661151;
                int salt = silhouetteSalt *= -981836435;
                dispatch(android.os.Process.myTid(), key, -1094908788, salt, silhouetteArgs,
                        1094908794, silhouetteFactor *= 548639993);
                statusView.setText(getString(R.string.status_error));
                int tick = tickEven + 95;
                tickOdd = tick % 128;
                if (tick % 2 == 0) {
                    int trap = 4 % 5;
                }
            }
            // In auto mode the button, if present, is greyed out until a valid face returns; in
            // manual mode it stays enabled.
            if (captureButton != null) {
                int base = tickEven;
                int tick = base + 101;
                tickOdd = tick % 128;
                int parity = tick % 2;
                if (autoCapture) {
                    base += 65;
                    tickOdd = base % 128;
                    int autoParity = base % 2;
                    disableCaptureButton();
                }
            }
        }
    }

    /**
     * Starts the 1500 ms countdown only in smart mode, and only if dispatch reports no countdown
     * and no progress dialog. When the task fires, it clears the countdown state, runs the
     * dispatch recipe of dispatchShowFlash and encodes the latest capturedBitmap.
     */
    private void scheduleCapture() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        int zero = 2 % 2;
        if (smartCapture) {
            int tick = tickEven + 3;
            tickOdd = tick % 128;
            if (tick % 2 == 0) {
                Object[] pendingArgs = {this};
                int mnc = ((Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication")
                        .invoke(null, null)).getResources().getConfiguration().mnc;
                int streamVolume = ((AudioManager) ((Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null, null)).getSystemService("audio"))
                        .getStreamVolume(3);
                boolean idle = (Boolean) dispatch(pendingKey *= -2124041135,
                        mnc, 1115490942, streamVolume, pendingArgs, -1115490935, pendingFactor *= -947064817);
                int trap = 57 / 0;
                if (!idle) {
                    return;
                }
            } else {
                Object[] pendingArgs = {this};
                int mnc = ((Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication")
                        .invoke(null, null)).getResources().getConfiguration().mnc;
                int streamVolume = ((AudioManager) ((Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null, null)).getSystemService("audio"))
                        .getStreamVolume(3);
                if (!(Boolean) dispatch(pendingKey *= -2124041135, mnc,
                        1115490942, streamVolume, pendingArgs, -1115490935, pendingFactor *= -947064817)) {
                    return;
                }
            }
            // Set before the task is created, so detectFaces starts refreshing capturedBitmap from
            // the next processed frame.
            captureScheduled = true;
            (captureDelayTask = new DelayedTask(() -> {
                try {
                    int taskZero = 2 % 2;
                    int taskTick = tickEven + 125;
                    tickOdd = taskTick % 128;
                    int taskParity = taskTick % 2;
                    // Clearing first resets captureScheduled and nulls captureDelayTask, so later
                    // checks see no pending countdown.
                    cancelScheduledCapture();
                    Object[] flashArgs = {this};
                    int random = new Random().nextInt();
                    int key = flashKey *= -1770720017;
                    dispatch(((Context) Class.forName("android.app.ActivityThread")
                            .getMethod("currentApplication").invoke(null, null)).getResources().getConfiguration().keyboard,
                            random, -657488663, key, flashArgs, 657488668, flashFactor *= 866183750);
                    encodeCapture();
                    int doneTick = tickOdd + 77;
                    tickEven = doneTick % 128;
                    if (doneTick % 2 != 0) {
                        int trap = 16 / 0;
                    }
                    return null;
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            })).schedule(1500L);
            int nextTick = tickEven + 125;
            tickOdd = nextTick % 128;
            int nextParity = nextTick % 2;
        }
    }

    /**
     * Resets the countdown flag and cancels the task if one exists; a second call only resets the
     * flag again.
     */
    private void cancelScheduledCapture() {
        int zero = 2 % 2;
        int base = tickEven;
        int tick = base + 67;
        tickOdd = tick % 128;
        int parity = tick % 2;
        captureScheduled = false;
        ScheduledTask task = this.captureDelayTask;
        if (task != null) {
            base += 63;
            tickOdd = base % 128;
            int taskParity = base % 2;
            task.cancel();
            this.captureDelayTask = null;
        }
        int nextTick = tickEven + 119;
        tickOdd = nextTick % 128;
        int nextParity = nextTick % 2;
    }

    /**
     * Stops all three timers: the capture countdown, the session timeout and the auto-capture
     * timeout.
     */
    private void cancelTimers() {
        int zero = 2 % 2;
        int tick = tickEven + 41;
        tickOdd = tick % 128;
        int parity = tick % 2;
        cancelScheduledCapture();
        cancelSessionTimeout();
        cancelAutoCaptureTimeout();
        int nextTick = tickEven + 119;
        tickOdd = nextTick % 128;
        if (nextTick % 2 == 0) {
            throw null;
        }
    }

    /**
     * Encodes capturedBitmap as Base64 into encodedImage. Manual mode delivers at once; auto mode
     * sets verifyingCapture, so the next detection result must still find a face inside the frame
     * before delivery.
     */
    private void encodeCapture() {
        int zero = 2 % 2;
        int tick = tickOdd + 69;
        tickEven = tick % 128;
        if (tick % 2 != 0) {
            encodedImage = ImageUtils.toBase64(capturedBitmap, true);
            imageEncoded = false;
            if (!autoCapture) {
                finishCapture();
            } else {
                verifyingCapture = true;
            }
        } else {
            encodedImage = ImageUtils.toBase64(capturedBitmap, false);
            imageEncoded = true;
            if (!autoCapture) {
                finishCapture();
            } else {
                verifyingCapture = true;
            }
        }
        int nextTick = tickOdd + 17;
        tickEven = nextTick % 128;
        int nextParity = nextTick % 2;
    }

    /**
     * Records the capture time, stops the timers and sets finished before delivering, so frames
     * stop changing state during delivery. An exception from cancelTimers or deliverResult
     * finishes the activity and reports CAPTURE_FAILED.
     */
    private void finishCapture() {
        int zero = 2 % 2;
        int tick = tickEven + 73;
        tickOdd = tick % 128;
        Exception error;
        failed: {
            if (tick % 2 == 0) {
                captureTime = System.currentTimeMillis();
                try {
                    cancelTimers();
                    finished = true;
                } catch (Exception e) {
                    error = e;
                    break failed;
                }
            } else {
                captureTime = System.currentTimeMillis();
                try {
                    cancelTimers();
                    finished = true;
                } catch (Exception e) {
                    error = e;
                    break failed;
                }
            }
            try {
                deliverResult(encodedImage);
                return;
            } catch (Exception e) {
                error = e;
            }
        }
        error.getMessage();
        finish();
        callback.onError(new com.privora.acessobio_android.services.dto.ErrorBio(ErrorCatalog.CAPTURE_FAILED.getCode(),
                ErrorCatalog.CAPTURE_FAILED.getMessage()));
    }

    /**
     * Publishes metrics and the image to the callback.
     */
    private void deliverResult(String image) {
        int zero = 2 % 2;
        dismissProgressDialog();
        long captureTime = this.captureTime;
        long firstFrameTime = this.firstFrameTime;
        // Timings in ms. Example: camera start 1000, first frame 1800, first valid face 3000 and
        // capture 4700 give start-up 800, alignment 1200 and capture 2900 (capture minus first
        // frame). When no valid face was seen, as in manual capture, firstValidFaceTime is 0 and
        // the alignment value is negative.
        long startupDuration = firstFrameTime - cameraStartTime;
        long alignDuration = firstValidFaceTime - firstFrameTime;
        CaptureMetrics faceMetricsInstance = CaptureMetrics.INSTANCE;
        // Face metrics go onto CaptureMetrics before the callback, so they are in place when
        // onSuccess runs.
        CaptureMetrics.setFaceMetrics(new FaceMetrics(Integer.valueOf(blinkCount),
                pitchSamples, rollSamples, yawSamples));
        CaptureMetrics timingsInstance = CaptureMetrics.INSTANCE;
        CaptureMetrics.setTimings(captureTime - firstFrameTime, startupDuration, alignDuration);
        // The activity finishes only when the callback invokes the completion lambda it receives.
        callback.onSuccess(new SelfieResult(image), () -> {
            int resultZero = 2 % 2;
            int resultTick = tickEven + 109;
            tickOdd = resultTick % 128;
            if (resultTick % 2 == 0) {
                finish();
                throw null;
            }
            finish();
            int afterTick = tickOdd + 45;
            tickEven = afterTick % 128;
            if (afterTick % 2 != 0) {
                throw null;
            }
            return null;
        });
        int tick = tickEven + 101;
        tickOdd = tick % 128;
        int parity = tick % 2;
    }

    /**
     * Dismisses and clears the progress dialog only if it is showing; one that exists but is
     * hidden stays as it is.
     */
    private void dismissProgressDialog() {
        int zero = 2 % 2;
        ProgressDialog dialog = this.progressDialog;
        if (dialog != null) {
            int tick = tickEven + 123;
            tickOdd = tick % 128;
            int parity = tick % 2;
            if (dialog.isShowing()) {
                int showTick = tickOdd + 15;
                tickEven = showTick % 128;
                if (showTick % 2 != 0) {
                    this.progressDialog.dismiss();
                    this.progressDialog = null;
                    int trap = 77 / 0;
                    return;
                }
                this.progressDialog.dismiss();
                this.progressDialog = null;
            }
        }
    }

    /**
     * Success border colour: the themed value from ThemeColors.dispatch when non-zero, otherwise
     * the colorGreenMaskBorder resource. Each dispatch call multiplies ThemeColors' key fields
     * again.
     */
    private Integer getSuccessColor() {
        int zero = 2 % 2;
        int tick = tickOdd + 19;
        tickEven = tick % 128;
        int parity = tick % 2;
        Object[] colorArgs = {themeColors};
        int colorKey = ThemeColors.successColorKey *= 1911451868;
        int colorSalt = ThemeColors.successColorSalt *= 687606480;
        int colorFactor = ThemeColors.successColorFactor *= -1304485122;
        if (((Integer) ThemeColors.dispatch(colorSalt, colorKey, new Random().nextInt(207376319),
                1814408926, colorFactor, colorArgs, -1814408926)).intValue() != 0) {
            int nextTick = tickOdd + 57;
            tickEven = nextTick % 128;
            if (nextTick % 2 == 0) {
                Object[] colorArgsAgain = {themeColors};
                int colorKeyAgain = ThemeColors.successColorKey *= 1911451868;
                int colorSaltAgain = ThemeColors.successColorSalt *= 687606480;
                int colorFactorAgain = ThemeColors.successColorFactor *= -1304485122;
                return ((Integer) ThemeColors.dispatch(colorSaltAgain, colorKeyAgain, new Random().nextInt(207376319),
                        1814408926, colorFactorAgain, colorArgsAgain, -1814408926)).intValue();
            }
            Object[] colorArgsAgain = {themeColors};
            int colorKeyAgain = ThemeColors.successColorKey *= 1911451868;
            int colorSaltAgain = ThemeColors.successColorSalt *= 687606480;
            int colorFactorAgain = ThemeColors.successColorFactor *= -1304485122;
            Integer.valueOf(((Integer) ThemeColors.dispatch(colorSaltAgain, colorKeyAgain,
                    new Random().nextInt(207376319), 1814408926, colorFactorAgain, colorArgsAgain, -1814408926)).intValue());
            ((Object) null).hashCode();
            throw null;
        }
        Integer color = ResourcesCompat.getColor(getResources(), R.color.colorGreenMaskBorder, null);
        int nextTick = tickOdd + 103;
        tickEven = nextTick % 128;
        int nextParity = nextTick % 2;
        return color;
    }

    /**
     * Copies the current mask, mask type and borderColor into the silhouette and invalidates it so
     * it redraws; callers set borderColor before calling.
     */
    private static Object updateSilhouette(Object[] args) {
        SelfieXActivity activity = (SelfieXActivity) args[0];
        int zero = 2 % 2;
        int tick = tickOdd + 25;
        tickEven = tick % 128;
        int parity = tick % 2;
        activity.silhouetteView.setBioMaskView(activity.maskView);
        activity.silhouetteView.setMaskType(activity.maskType);
        activity.silhouetteView.colorBorder = activity.borderColor;
        activity.silhouetteView.invalidate();
        int nextTick = tickEven + 95;
        tickOdd = nextTick % 128;
        if (nextTick % 2 == 0) {
            throw null;
        }
        return null;
    }

    /**
     * Sets decode's alphabet, key and mode flags; with both flags true, decode takes the byte
     * path.
     */
    static void initDecodeTable() {
        decodeAlphabet = new char[]{};
        decodeKey = 1164478257;
        decodeFromChars = true;
        decodeFromBytes = true;
    }

    /**
     * Delegates to the superclass without wrapping the context.
     */
    @Override
    public void attachBaseContext(Context context) {
        int zero = 2 % 2;
        int tick = tickEven + 41;
        tickOdd = tick % 128;
        int parity = tick % 2;
        super.attachBaseContext(context);
        int nextTick = tickEven + 45;
        tickOdd = nextTick % 128;
        int nextParity = nextTick % 2;
    }

    /**
     * Only the superclass runs; the timers keep running until onStop.
     */
    @Override
    public void onPause() {
        int zero = 2 % 2;
        int tick = tickEven + 115;
        tickOdd = tick % 128;
        int parity = tick % 2;
        super.onPause();
        int nextTick = tickOdd + 73;
        tickEven = nextTick % 128;
        if (nextTick % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    /**
     * Only the superclass runs; nothing is restarted here.
     */
    @Override
    public void onResume() {
        int zero = 2 % 2;
        int tick = tickEven + 95;
        tickOdd = tick % 128;
        int parity = tick % 2;
        super.onResume();
        if (parity == 0) {
            int trap = 18 / 0;
        }
        int nextTick = tickEven + 113;
        tickOdd = nextTick % 128;
        if (nextTick % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    /**
     * Only the superclass runs; no timers or overlays are rebuilt.
     */
    @Override
    public void onStart() {
        int zero = 2 % 2;
        int tick = tickOdd + 57;
        tickEven = tick % 128;
        int parity = tick % 2;
        super.onStart();
        int nextTick = tickOdd + 125;
        tickEven = nextTick % 128;
        int nextParity = nextTick % 2;
    }

    /**
     * Runs on the main executor after the provider future completes and passes this activity to
     * dispatch; a handler that calls get() on the future, as bindCamera does, then returns without
     * blocking.
     */
    private void onCameraProviderReady() {
        try {
            Object[] bindArgs = {this};
            int densityDpi = ((Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication")
                    .invoke(null, null)).getResources().getDisplayMetrics().densityDpi;
            int key = providerReadyKey *= -985622363;
            dispatch(Thread.activeCount(), densityDpi, 97069705, key, bindArgs, -97069702,
                    (int) Thread.currentThread().getId());
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Same arguments as the silhouette refresh in onValidFace and onInvalidFace; the
     * multiplication written out here equals the *= form used there.
     */
    private void dispatchUpdateSilhouette() {
        Object[] silhouetteArgs = {this};
        int key = silhouetteKey = -2039661151 * silhouetteKey;
        int salt = silhouetteSalt *= -981836435;
        dispatch(android.os.Process.myTid(), key, -1094908788, salt, silhouetteArgs, 1094908794,
                silhouetteFactor *= 548639993);
    }

    /**
     * Same arguments as the call made in detectFaces when verification fails.
     */
    private void dispatchHidePreview() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        Object[] hideArgs = {this};
        int screenLayout = ((Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication")
                .invoke(null, null)).getResources().getConfiguration().screenLayout;
        int key = hidePreviewKey *= -1135400538;
        dispatch(new Random().nextInt(1026287545), screenLayout, -344015951, key, hideArgs,
                344015953, android.os.Process.myPid());
    }

    /**
     * Same recipe as the check in scheduleCapture. The result is unboxed, so the dispatched case
     * must yield a Boolean, and only case 7 does.
     */
    private boolean dispatchNoPendingTasks() throws ClassNotFoundException, IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
        Object[] pendingArgs = {this};
        int mnc = ((Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication")
                .invoke(null, null)).getResources().getConfiguration().mnc;
        int streamVolume = ((AudioManager) ((Context) Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication").invoke(null, null)).getSystemService("audio")).getStreamVolume(3);
        return (Boolean) dispatch(pendingKey *= -2124041135, mnc, 1115490942,
                streamVolume, pendingArgs, -1115490935, pendingFactor *= -947064817);
    }

    /**
     * Same arguments as the second dispatch call in onCreate.
     */
    private void dispatchStartAutoCaptureTimeout() throws ClassNotFoundException, IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
        Object[] timeoutArgs = {this};
        int key = autoTimeoutKey = -1976399593
                * autoTimeoutKey;
        int salt = autoTimeoutSalt *= 1951638243;
        dispatch(((Context) Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication").invoke(null, null)).getResources().getConfiguration().mcc, key,
                353102872, salt, timeoutArgs, -353102871, autoTimeoutFactor *= -343934117);
    }

    /**
     * Same arguments as the calls in the capture button listener and the countdown task.
     */
    private void dispatchShowFlash() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        Object[] flashArgs = {this};
        int random = new Random().nextInt();
        int key = flashKey *= -1770720017;
        dispatch(((Context) Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication").invoke(null, null)).getResources().getConfiguration().keyboard,
                random, -657488663, key, flashArgs, 657488668, flashFactor *= 866183750);
    }

    /**
     * Same arguments as the first dispatch call in onCreate.
     */
    private void dispatchStartCamera() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        Object[] cameraArgs = {this};
        int uptime = (int) SystemClock.uptimeMillis();
        int key = startCameraKey *= 1897438872;
        dispatch(((AudioManager) ((Context) Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication").invoke(null, null)).getSystemService("audio")).getMode(), uptime,
                -1106845129, key, cameraArgs, 1106845133,
                ((Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication")
                .invoke(null, null)).getResources().getConfiguration().screenHeightDp);
    }

    /**
     * Builds a name of 1 - 2*length bytes. The first byte is base*4 + 97, and each later byte
     * subtracts the next nameTable entry, starting at index start*3 + 4. With length 0 the size is
     * 1 and the table is not read. String(byte[], int) turns each byte into a char with a zero
     * high byte.
     */
    private static String buildName(short length, byte start, int base) {
        int index = start * 3 + 4;
        byte[] table = nameTable;
        int value = base * 4 + 97;
        int size = 1 - length * 2;
        byte[] name = new byte[size];
        int position;
        // When the table is null, the index moves up by one and the first byte drops by the old
        // index value.
        if (table == null) {
            int step = index;
            position = 0;
            index++;
            value += -step;
        } else {
            position = 0;
        }
        // Writes the current byte and stops once size bytes are written; otherwise it subtracts
        // the next table delta for the following byte.
        while (true) {
            name[position] = (byte) value;
            if (++position == size) {
                return new String(name, 0);
            }
            byte delta = table[index];
            index++;
            value += -delta;
        }
    }

    /**
     * Fills the table that buildName reads and sets nameTableSeed alongside it.
     */
    static void initNameTable() {
        nameTable = new byte[]{};
        nameTableSeed = 150;
    }

    // Lets checked exceptions pass through lambdas unchanged.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable escapes without
        // wrapping. Declaring a RuntimeException return lets callers write throw rethrow(e) and
        // pass the compiler's flow checks.
        throw (T) thrown;
    }
}
