/*
 * Opens selfie capture through a method resolved at runtime. Each open packs the iAcessoBioSelfie
 * callback and an optional text into an argument array. It takes the method from MethodCache or,
 * when that yields null, from loadMethod with an iAcessoBioSelfie, String signature. It then
 * invokes the method with the stored LifecycleOwner as receiver. The one-argument overload passes
 * null as the text, and errors reach the caller as the target's own exception via sneakyThrow.
 */
package com.privora.acessobio_android.onboarding.camera.selfie;

import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.lifecycle.LifecycleOwner;

import com.privora.acessobio_android.iAcessoBioSelfie;
import com.privora.acessobio_android.onboarding.camera.UnicoCheckCameraOpener;

import io.unico.sdk.capture.MethodCache;

import java.lang.reflect.Method;

public class SelfieCameraOpener implements UnicoCheckCameraOpener.Selfie {

    private static final byte[] keyData = {};
    private static final int keySeed;
    /**
     * Receiver for every reflective call, fixed at construction.
     */
    private final LifecycleOwner owner;

    static {
        keySeed = 198;
    }

    public SelfieCameraOpener(LifecycleOwner owner) {
        this.owner = owner;
    }

    @Override
    public void open(final iAcessoBioSelfie acessoBioSelfie) {
        try {
            LifecycleOwner owner = this.owner;
            try {
                Object[] args = new Object[2];
                args[1] = null;
                // Callback goes first and text second, matching the order of the Class array given
                // to loadMethod.
                args[0] = acessoBioSelfie;
                // The target method is resolved reflectively and cached under a numeric key
                Object method = MethodCache.getMethod(949828802);
                if (method == null) {
                    float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                    // The nested ternary reduces fraction to its sign, -1, 0 or 1, with NaN
                    // counting as -1, so a zero fraction leaves 49227.
                    char key = (char) (49227 - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1));
                    long threadTime = SystemClock.currentThreadTimeMillis();
                    // The comparison is against -1, not 0, so any thread time of 0 or more adds 1,
                    // giving 53.
                    int start = (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1) + 52;
                    int count = View.MeasureSpec.makeMeasureSpec(0, 0) + 1216;
                    byte first = (byte) (keyData[8] - 1);
                    byte second = (byte) first;
                    Object[] name = new Object[1];
                    decodeName(first, second, (byte) second, name);
                    method = MethodCache.loadMethod(key, start, count,
                            -759769877, false, (String) name[0], new Class[]{iAcessoBioSelfie.class, String.class});
                }
                ((Method) method).invoke(owner, args);
                return;
            } catch (Throwable e) {
                // The reflective call wraps the target's exceptions, so the cause is rethrown when
                // there is one.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
        } catch (Throwable undeclared) {
            // Lets checked throwables leave open, whose interface signature declares none.
            throw sneakyThrow(undeclared);
        }
    }

    @Override
    public void open(final iAcessoBioSelfie acessoBioSelfie, final String texto) {
        try {
            LifecycleOwner owner = this.owner;
            try {
                Object[] args = new Object[2];
                args[1] = texto;
                args[0] = acessoBioSelfie;
                Object method = MethodCache.getMethod(949828802);
                if (method == null) {
                    char key = (char) (AndroidCharacter.getMirror('0') + 49179);
                    int start = View.MeasureSpec.getMode(0) + 53;
                    int count = (ViewConfiguration.getFadingEdgeLength() >> 16) + 1216;
                    byte first = (byte) (keyData[8] - 1);
                    byte second = (byte) first;
                    Object[] name = new Object[1];
                    decodeName(first, second, (byte) second, name);
                    method = MethodCache.loadMethod(key, start, count,
                            -759769877, false, (String) name[0], new Class[]{iAcessoBioSelfie.class, String.class});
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
    private static void decodeName(int indexSeed, byte lengthSeed, int valueSeed, Object[] out) {
        // index is incremented before use, so the first table entry read is keyData[4 - 3 *
        // indexSeed].
        int index = 3 - indexSeed * 3;
        // Two bytes fewer per unit of lengthSeed; for example, a lengthSeed of 3 gives 17 - 6 = 11
        // bytes.
        int length = 17 - lengthSeed * 2;
        int value = 65 - valueSeed * 3;
        byte[] data = keyData;
        byte[] decoded = new byte[length];
        int position;
        if (data == null) {
            value = value + -length - 3;
            position = 0;
        } else {
            position = 0;
        }
        while (true) {
            index++;
            int nextPosition = position + 1;
            decoded[position] = (byte) value;
            if (nextPosition == length) {
                // String(bytes, 0) gives each char a zero high byte, so bytes map to chars 0 to
                // 255 without a charset.
                out[0] = new String(decoded, 0);
                return;
            }
            // Unlike the document opener's decodeName, each table entry is subtracted, together
            // with 3, from the running value.
            value = value + -data[index] - 3;
            position = nextPosition;
        }
    }

    /**
     * The erased cast rethrows the original throwable; the return type lets callers end a path
     * with throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
