/*
 * Abstract base activity that runs a CameraX session for subclasses. onCreate inflates the camera
 * layout, and a subclass must set previewView before calling bindCameraUseCases with a ready
 * ProcessCameraProvider. Binding attaches preview, still-capture and frame-analysis use cases to
 * this activity's lifecycle, using the front or back lens. Each analysed frame goes to the
 * subclass's setAnalizy, and a failure there is reported through the static errorListener before
 * the activity finishes. The static initializer fills cipher bytes and keys before building
 * constString_1 through decryptString, which calls helper methods loaded reflectively through
 * MethodCache.
 */
package com.privora.acessobio_android.activities;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Size;
import android.util.TypedValue;
import android.view.Surface;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import com.privora.acessobio_android.AcessoBioListener;
import com.privora.acessobio_android.R;
import com.privora.acessobio_android.services.dto.ErrorBio;
import com.google.common.util.concurrent.ListenableFuture;

import io.unico.sdk.capture.DocumentCaptureListener;
import io.unico.sdk.capture.CaptureErrors;
import io.unico.sdk.capture.CaptureResources;
import io.unico.sdk.capture.DecodeCursor;
import io.unico.sdk.capture.MethodCache;

import java.lang.reflect.Method;
import java.util.concurrent.Executor;

/**
 * Subclasses implement setAnalizy and get the camera provider themselves; this class only binds
 * the use cases and reports analysis failures.
 */
public abstract class CameraXBaseActivity extends AppCompatActivity {

    // Source bytes for the short lookup names built by decodeStringConstant.
    private static byte[] nameBytes = null;
    private static int nameKey = 0;

    // Keys handed to the reflectively loaded round functions of decryptString.
    private static char secondTailKey;
    private static char secondShiftKey;
    private static char firstShiftKey;
    /**
     * Static, so one listener serves every instance; it must be set before any frame fails
     * analysis, because the analyzer calls it with no null check.
     */
    public static AcessoBioListener errorListener;
    public static DocumentCaptureListener captureListener;
    private static char firstTailKey;

    // State counters stepped on every call; they only decide whether a trap fires.
    private static int decodeState;
    /**
     * decodeState and decodeSeed are stepped by decryptString; the % 128 keeps each value in
     * 0..127.
     */
    private static int decodeSeed;
    /**
     * This pair is stepped only in the static initializer.
     */
    private static int initState;
    private static int initSeed;
    /**
     * This pair is stepped by every concrete instance method and by the analyzer lambda; being
     * static, it is shared by all instances.
     */
    private static int lifecycleState;
    private static int lifecycleSeed;

    private static String constString_1;

    /**
     * Must be non-null before bindCameraUseCases runs, since its surface provider feeds the
     * Preview use case.
     */
    protected PreviewView previewView;
    protected ListenableFuture<ProcessCameraProvider> cameraProviderFuture;
    protected boolean cameraReady = false;

    static {
        // Order matters: the cipher bytes and the keys must be set before decryptString runs,
        // because its round functions and name lookups read them.
        initCipherBytes();
        decodeState = 0;
        decodeSeed = 1;
        initState = 0;
        initSeed = 1;
        lifecycleState = 0;
        lifecycleSeed = 1;
        initKeys();
        float complexToFloat = TypedValue.complexToFloat(0);
        // TypedValue.complexToFloat(0) yields 0.0, so the sign expression is 0 and length
        // evaluates to 12, the number of chars kept from the result.
        int length = 12 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
        Object[] result = new Object[1];
        decryptString("", length, result);
        // intern makes this field share the string pool's instance of the value.
        constString_1 = ((String) result[0]).intern();
        int step = initSeed + 59;
        initState = step % 128;
        int parity = step % 2;
    }

    /**
     * Deciphers {@code src} two chars at a time with sixteen rounds of reflectively
     * loaded round functions and stores the first {@code len} chars in {@code out[0]}.
     */
    private static void decryptString(String src, int len, Object[] out) {
        // Every throwable raised here, including checked ones from reflection, reaches the catch
        // at the end and is rethrown unchecked by sneakyThrow.
        try {
            int base = 2 % 2;
            int step = decodeSeed + 81;
            decodeState = step % 128;
            if (step % 2 != 0) {
                int trap = 67 / 0;
            }
            // Each pass reads the chars at index and index + 1, so src must have an even length.
            char[] chars = src == null ? (char[]) null : src.toCharArray();
            // The cursor is an object rather than a local int so that the reflective helper at the
            // end of each pass can move its index.
            DecodeCursor wrap = new DecodeCursor();
            char[] decoded = new char[chars.length];
            wrap.index = 0;
            char[] tmp = new char[2];
            while (wrap.index < chars.length) {
                int pairStep = decodeSeed + 107;
                decodeState = pairStep % 128;
                if (pairStep % 2 != 0) {
                    tmp[1] = chars[wrap.index];
                    tmp[1] = chars[wrap.index / 0];
                } else {
                    tmp[0] = chars[wrap.index];
                    tmp[1] = chars[wrap.index + 1];
                }
                // hash falls by delta after each of the 16 rounds; in int arithmetic it ends at
                // 0xe370 - 16 * 0x9e37 = -589824, with no overflow.
                int hash = 0xe370;
                int delta = 0x9e37;
                for (int r = 0; r < 16; r++) {
                    int roundStep = decodeState + 13;
                    decodeSeed = roundStep % 128;
                    int roundParity = roundStep % 2;

                    // Each round has two halves: the first derives a new high char from the old
                    // high and a mix of low, hash and the first key pair, and the second uses that
                    // new high to derive the new low.
                    char high = tmp[1];
                    char low = tmp[0];
                    // + binds tighter than ^, so mixed is (low + hash) ^ ((low << 4) + key term);
                    // the char cast keeps only the low 16 bits of the key XOR.
                    int mixed = low + hash ^ (low << 4) + (char) (int) (firstShiftKey ^ 0x5ace7b475d3afee1L);
                    int shifted = low >>> 5;
                    char tailKey = firstTailKey;
                    char highValue;
                    try {
                        Object[] args = new Object[4];
                        args[3] = (int) tailKey;
                        args[2] = shifted;
                        args[1] = mixed;
                        args[0] = (int) high;
                        // The round function is looked up by numeric id and loaded through
                        // MethodCache.load only on a miss.
                        Object method = MethodCache.get(-1909224971);
                        if (method == null) {
                            // On an empty string lastIndexOf and indexOf both return -1, so
                            // loaderChar is 0 and loaderOffset is 43; shifting the small
                            // fading-edge length right by 16 gives 0, so loaderSize is 4491.
                            char loaderChar = (char) (TextUtils.lastIndexOf("", '0', 0) + 1);
                            int loaderOffset = TextUtils.indexOf("", '0', 0) + 44;
                            int loaderSize = 4491 - (ViewConfiguration.getFadingEdgeLength() >> 16);
                            byte keyIndex = (byte) 0;
                            byte offset = (byte) (keyIndex + 1);
                            method = MethodCache.load(loaderChar, loaderOffset, loaderSize, 1679319516, false,
                                    decodeStringConstant(keyIndex, offset, (byte) (offset - 1)),
                                    new Class[]{int.class, int.class, int.class, int.class});
                        }
                        // invoke boxes the result, so the loaded method must return a char for
                        // this Character cast to succeed.
                        highValue = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable e2) {
                        // Reflection wraps a thrown exception in InvocationTargetException;
                        // rethrowing its cause passes on the round function's own exception.
                        Throwable cause = e2.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e2;
                    }
                    // The high char must be written back before the second half starts, because
                    // that half mixes the updated high value.
                    tmp[1] = highValue;

                    char lowSource = tmp[0];
                    int mixedHigh = highValue + hash ^ (highValue << 4) + (char) (int) (secondShiftKey ^ 0x5ace7b475d3afee1L);
                    int shiftedHigh = highValue >>> 5;
                    char secondKey = secondTailKey;
                    char lowValue;
                    try {
                        Object[] args = new Object[4];
                        args[3] = (int) secondKey;
                        args[2] = shiftedHigh;
                        args[1] = mixedHigh;
                        args[0] = (int) lowSource;
                        Object method = MethodCache.get(-1909224971);
                        if (method == null) {
                            // Both ViewConfiguration shifts give 0, and View.getDefaultSize(0, 0)
                            // returns 0, so this load gets the same arguments as the first half:
                            // 0, 43 and 4491.
                            char loaderChar = (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16);
                            int loaderOffset = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 43;
                            int loaderSize = 4491 - View.getDefaultSize(0, 0);
                            byte keyIndex = (byte) 0;
                            byte offset = (byte) (keyIndex + 1);
                            method = MethodCache.load(loaderChar, loaderOffset, loaderSize, 1679319516, false,
                                    decodeStringConstant(keyIndex, offset, (byte) (offset - 1)),
                                    new Class[]{int.class, int.class, int.class, int.class});
                        }
                        lowValue = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable e2) {
                        Throwable cause = e2.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e2;
                    }
                    tmp[0] = lowValue;
                    hash -= delta;
                }
                // The finished pair is stored at the same two positions it was read from.
                decoded[wrap.index] = tmp[0];
                decoded[wrap.index + 1] = tmp[1];
                // Advances the cursor to the next pair.
                try {
                    Object[] args = new Object[2];
                    args[0] = wrap;
                    args[1] = wrap;
                    // The same cursor object is passed as both arguments; this helper moves its
                    // index to the next pair.
                    Method m = (Method) MethodCache.get(1750557486);
                    if (m == null) {
                        float complexToFloat = TypedValue.complexToFloat(0);
                        // complexToFloat(0) and complexToFraction(0, ...) are both 0, so
                        // loaderChar is 26079 and loaderOffset 53; Color.rgb(0, 0, 0) is
                        // 0xFF000000 = -16777216, so loaderSize is 4589.
                        char loaderChar = (char) ((complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 26079);
                        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                        int loaderOffset = (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 53;
                        int loaderSize = Color.rgb(0, 0, 0) + 16781805;
                        byte keyIndex = (byte) 0;
                        byte offset = (byte) keyIndex;
                        m = (Method) MethodCache.load(loaderChar, loaderOffset, loaderSize, -2105767161, false,
                                decodeStringConstant(keyIndex, offset, (byte) offset), new Class[]{Object.class, Object.class});
                    }
                    m.invoke(null, args);
                } catch (Throwable e2) {
                    Throwable cause1 = e2.getCause();
                    if (cause1 != null) {
                        throw cause1;
                    }
                    throw e2;
                }
            }
            // Only the first len chars are kept, so len must not exceed the decoded length.
            String res = new String(decoded, 0, len);
            int endStep = decodeSeed + 41;
            decodeState = endStep % 128;
            if (endStep % 2 != 0) {
                int trap = 28 / 0;
            }
            // The method returns void, so the string is handed back through the caller's
            // one-element array.
            out[0] = res;
        } catch (Throwable e1) {
            throw sneakyThrow(e1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        int base = 2 % 2;
        int step = lifecycleState + 59;
        lifecycleSeed = step % 128;
        int parity = step % 2;
        super.onCreate(savedInstanceState);

        // The layout is inflated here, so a subclass's onCreate can look up views after calling
        // super.
        setContentView(R.layout.activity_camerax_selfie);
        int nextStep = lifecycleSeed + 111;
        lifecycleState = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    protected void bindCameraUseCases(ProcessCameraProvider cameraProvider, boolean isSelfie) {
        int base = 2 % 2;
        int step = lifecycleState + 57;
        int seed = step % 128;
        lifecycleSeed = seed;
        int parity = step % 2;
        int lensFacing;
        // true selects the front lens and false the back lens; only the front branch steps the
        // counter a second time.
        if (isSelfie) {
            seed += 101;
            lifecycleState = seed % 128;
            int nextParity = seed % 2;
            lensFacing = CameraSelector.LENS_FACING_FRONT;
        } else {
            lensFacing = CameraSelector.LENS_FACING_BACK;
        }

        // Default, maximum and target resolutions are all fixed at 720x1280. With
        // KEEP_ONLY_LATEST, frames that arrive while the analyzer is busy are dropped and only the
        // newest is kept.
        ImageAnalysis imageAnalysis = new ImageAnalysis.Builder()
                .setDefaultResolution(new Size(720, 1280))
                .setMaxResolution(new Size(720, 1280))
                .setTargetResolution(new Size(720, 1280))
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .setTargetRotation(Surface.ROTATION_0)
                .build();

        // The analyzer runs on the main thread, so slow work in setAnalizy delays the UI.
        Executor mainExecutor = ContextCompat.getMainExecutor(this);
        imageAnalysis.setAnalyzer(mainExecutor, image -> {
            int analyzerBase = 2 % 2;
            int analyzerStep = lifecycleSeed + 101;
            lifecycleState = analyzerStep % 128;
            int analyzerParity = analyzerStep % 2;
            try {
                // CameraX sends the next frame only after this ImageProxy is closed; the lambda
                // never closes it, so setAnalizy has to.
                setAnalizy(image);
            } catch (Exception e) {
                errorListener.onErrorAcessoBio(new ErrorBio(CaptureErrors.analysisError.getCode(), CaptureErrors.analysisError.getDescription()));
                finish();
            }
            int closingStep = lifecycleState + 21;
            lifecycleSeed = closingStep % 128;
            if (closingStep % 2 == 0) {
                throw null;
            }
        });

        Preview preview = new Preview.Builder().build();
        preview.setSurfaceProvider(previewView.getSurfaceProvider());

        ImageCapture imageCapture =
            new ImageCapture.Builder()
                .setTargetRotation(Surface.ROTATION_0)
                .build();

        CameraSelector cameraSelector = new CameraSelector.Builder().requireLensFacing(lensFacing).build();
        // Binding to this activity's lifecycle makes CameraX start and stop the camera along with
        // it; all three use cases share the one lens selector.
        cameraProvider.bindToLifecycle(this, cameraSelector, imageCapture, imageAnalysis, preview);
    }

    protected boolean isLargeScreen() {
        int base = 2 % 2;
        int step = lifecycleState + 91;
        lifecycleSeed = step % 128;
        int parity = step % 2;
        // Screen-size constants rise from small to xlarge, so both the large and the xlarge
        // layouts return true.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            int nextStep = lifecycleSeed + 119;
            lifecycleState = nextStep % 128;
            int nextParity = nextStep % 2;
            return true;
        }
        int nextStep = lifecycleState + 37;
        lifecycleSeed = nextStep % 128;
        int nextParity = nextStep % 2;
        return false;
    }

    @Override
    protected void onDestroy() {
        int base = 2 % 2;
        int step = lifecycleState + 115;
        lifecycleSeed = step % 128;
        super.onDestroy();
        // Shared capture resources are released only after the framework has run its own teardown.
        CaptureResources.release(CaptureResources.start);
        if (step % 2 == 0) {
            throw null;
        }
    }

    /**
     * These four 16-bit keys feed decryptString: the first shift and tail keys go to the first
     * half of each round, and the second pair to the second half.
     */
    static void initKeys() {
        secondShiftKey = '\u2ff1';
        secondTailKey = '\uab39';
        firstShiftKey = '\ue4a5';
        firstTailKey = '\u8662';
    }

    /**
     * Like onStart, onResume and onPause, this only forwards to the framework and steps the
     * lifecycle counters.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        int base = 2 % 2;
        int step = lifecycleState + 79;
        lifecycleSeed = step % 128;
        int parity = step % 2;
        super.attachBaseContext(newBase);
        int nextStep = lifecycleState + 91;
        lifecycleSeed = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    @Override
    public void onPause() {
        int base = 2 % 2;
        int step = lifecycleState + 49;
        lifecycleSeed = step % 128;
        int parity = step % 2;
        super.onPause();
        int nextStep = lifecycleSeed + 103;
        lifecycleState = nextStep % 128;
        if (nextStep % 2 != 0) {
            throw null;
        }
    }

    @Override
    public void onResume() {
        int base = 2 % 2;
        int step = lifecycleSeed + 123;
        lifecycleState = step % 128;
        int parity = step % 2;
        super.onResume();
        int nextStep = lifecycleSeed + 21;
        lifecycleState = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    @Override
    public void onStart() {
        int base = 2 % 2;
        int step = lifecycleState + 99;
        lifecycleSeed = step % 128;
        int parity = step % 2;
        super.onStart();
        int nextStep = lifecycleSeed + 93;
        lifecycleState = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    /** Builds a short lookup name from {@link #nameBytes}. */
    private static String decodeStringConstant(short keyIndex, int offset, int length) {
        int srcIndex = 3 - length * 2;
        byte[] source = nameBytes;
        int scaled = keyIndex * 3;
        int value = 99 - offset;
        byte[] out = new byte[1 - scaled];
        int last = 0 - scaled;
        int outIndex = -1;
        // With no source array, the first value is rebuilt from the start index and the last
        // output index instead.
        if (source == null) {
            value = srcIndex + -last;
        }
        //noinspection InfiniteLoopStatement
        for(;;) {
            outIndex++;
            out[outIndex] = (byte) value;
            if(outIndex == last) {
                // The hibyte constructor sets each char's high byte to 0, so every byte maps to a
                // char in 0..255 and negative bytes become 128..255.
                return new String(out, 0);
            }
            srcIndex++;
            value += -source[srcIndex];
        }
    }

    /**
     * Must run before any call to decodeStringConstant, which reads nameBytes.
     */
    static void initCipherBytes() {
        nameBytes = new byte[]{};
        nameKey = 21;
    }

    /**
     * Called on the main thread once for each analysed frame; any Exception it throws is reported
     * through errorListener and ends the activity.
     */
    public abstract void setAnalizy(ImageProxy image) throws Exception;

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
