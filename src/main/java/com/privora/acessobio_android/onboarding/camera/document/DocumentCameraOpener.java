/*
 * Opens document capture by calling a method found at runtime instead of calling it directly. Each
 * open builds an argument array of the type's id, an optional text and the callback. It takes the
 * method from MethodCache, or from loadMethod when the cache yields null, and invokes it with the
 * stored LifecycleOwner as receiver. Both overloads use the same cache key and the same int,
 * String, iAcessoBioDocument signature, so the shorter one acts as the longer one with a null
 * text.
 */
package com.privora.acessobio_android.onboarding.camera.document;

import android.graphics.ImageFormat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.lifecycle.LifecycleOwner;

import com.privora.acessobio_android.iAcessoBioDocument;
import com.privora.acessobio_android.onboarding.camera.UnicoCheckCameraOpener;
import com.privora.acessobio_android.onboarding.types.DocumentType;

import io.unico.sdk.capture.MethodCache;

import java.lang.reflect.Method;

public class DocumentCameraOpener implements UnicoCheckCameraOpener.Document {

    private static final byte[] keyData = {};
    private static final int keySeed;
    /**
     * Receiver handed to Method.invoke on every open; the constructor sets it once and it is never
     * replaced.
     */
    private final LifecycleOwner owner;

    static {
        keySeed = 86;
    }

    public DocumentCameraOpener(LifecycleOwner owner) {
        this.owner = owner;
    }

    @Override
    public void open(DocumentType type, final iAcessoBioDocument onFinishCaptureDocument) {
        try {
            LifecycleOwner owner = this.owner;
            // A null type fails here with NullPointerException, which the outer catch rethrows
            // unchanged.
            int id = type.getId();
            try {
                // Slot order must match the Class array passed to loadMethod; the int id is boxed
                // here and unboxed again by reflection.
                Object[] args = new Object[3];
                args[2] = onFinishCaptureDocument;
                args[1] = null;
                args[0] = id;
                // The target method is resolved reflectively and cached under a numeric key
                Object method = MethodCache.getMethod(-925691360);
                if (method == null) {
                    char key = (char) ((ViewConfiguration.getDoubleTapTimeout() >> 16) + 49227);
                    int start = 53 - TextUtils.getOffsetAfter("", 0);
                    int count = 1215 - ImageFormat.getBitsPerPixel(0);
                    byte first = keyData[8];
                    byte second = (byte) (first + 1);
                    Object[] name = new Object[1];
                    decodeName(second, (byte) second, (byte) first, name);
                    method = MethodCache.loadMethod(key, start, count,
                            586742281, false, (String) name[0],
                            new Class[]{int.class, String.class, iAcessoBioDocument.class});
                }
                ((Method) method).invoke(owner, args);
                return;
            } catch (Throwable e) {
                // Method.invoke wraps anything the target throws, so the cause is rethrown to give
                // callers the target's own exception; a throwable without a cause is rethrown as
                // it is.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
        } catch (Throwable undeclared) {
            // Lets checked throwables pass through, because open's interface signature declares
            // none.
            throw sneakyThrow(undeclared);
        }
    }

    @Override
    public void open(DocumentType type, final String texto, final iAcessoBioDocument onFinishCaptureDocument) {
        try {
            LifecycleOwner owner = this.owner;
            int id = type.getId();
            try {
                Object[] args = new Object[3];
                args[2] = onFinishCaptureDocument;
                args[1] = texto;
                args[0] = id;
                // Uses the same cache key, signature and name source as the other overload.
                Object method = MethodCache.getMethod(-925691360);
                if (method == null) {
                    char key = (char) (49227 - View.resolveSize(0, 0));
                    int start = 53 - ExpandableListView.getPackedPositionGroup(0L);
                    int count = TextUtils.lastIndexOf("", '0') + 1217;
                    byte first = keyData[8];
                    byte second = (byte) (first + 1);
                    Object[] name = new Object[1];
                    decodeName(second, (byte) second, (byte) first, name);
                    method = MethodCache.loadMethod(key, start, count,
                            586742281, false, (String) name[0],
                            new Class[]{int.class, String.class, iAcessoBioDocument.class});
                }
                ((Method) method).invoke(owner, args);
                return;
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // Builds the method name from keyData and stores it in out[0]
    private static void decodeName(byte lengthSeed, short valueSeed, byte indexSeed, Object[] out) {
        byte[] data = keyData;
        int length = 17 - lengthSeed * 3;
        int value = 65 - valueSeed * 4;
        int index = indexSeed + 4;
        byte[] decoded = new byte[length];
        int position;
        if (data == null) {
            position = 0;
            value = length + value - 3;
        } else {
            position = 0;
        }
        while (true) {
            // index is advanced before use, so the first table entry read is keyData[indexSeed +
            // 5].
            index++;
            decoded[position] = (byte) value;
            if (++position == length) {
                // The two-argument String constructor gives each char a zero high byte, so a byte
                // of -1 becomes char 255, with no charset decoding.
                out[0] = new String(decoded, 0);
                return;
            }
            // Each later byte is the previous value plus the next table entry minus 3, truncated
            // to a byte when stored.
            value = value + data[index] - 3;
        }
    }

    /**
     * The cast to T is erased, so the original throwable is thrown; the return type only lets
     * callers write throw sneakyThrow(...) to end a path.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
