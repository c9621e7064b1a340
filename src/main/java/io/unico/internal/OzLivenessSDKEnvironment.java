/*
 * Binds the log screen layout. inflate loads the layout, bind finds the clear button, log text and
 * scroll view by id and wraps them with the root LinearLayout, and getRoot returns that root.
 * Several methods also step shared static counters modulo 128 and branch on their parity. When a
 * child view is missing, bind builds its error message through decryptInto and throws
 * NullPointerException. decryptInto maps a character table and a byte array through methods
 * fetched from MethodCache.
 */
package io.unico.internal;

import io.unico.sdk.capture.DecodeCursor;
import io.unico.sdk.capture.MethodCache;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.unico.liveness.sdk.R;

import java.lang.reflect.Method;

/**
 * Instances are made only by bind, after all three child views were found, so none of the public
 * view fields is null.
 */
public final class OzLivenessSDKEnvironment implements ViewBinding {
  private final LinearLayout rootView;

  public final Button clearButton;

  public final TextView logText;

  public final ScrollView scrollView;

  private OzLivenessSDKEnvironment(LinearLayout rootView, Button clearButton,
      TextView logText, ScrollView scrollView) {
    this.rootView = rootView;
    this.clearButton = clearButton;
    this.logText = logText;
    this.scrollView = scrollView;
  }

  @Override
  public View getRoot() {
    // Each call adds 115 to indexState and keeps the result mod 128 in mediaState. From the start
    // values (indexState 1) the sum is 116, which is even, so the root layout is returned.
    int i = 2 % 2;
    int i1 = indexState + 115;
    mediaState = i1 % 128;
    if (i1 % 2 != 0) {
      getRootLayout();
      ((Object) null).hashCode();
      throw null;
    }
    return getRootLayout();
  }

  public LinearLayout getRootLayout() {
    int i = 2 % 2;
    // After a first getRoot from the start values, mediaState is 116 and the sum is 225, which is
    // odd. The else branch returns rootView, and the counters end at indexState 97 and mediaState
    // 14.
    int i1 = mediaState + 109;
    int i2 = i1 % 128;
    indexState = i2;
    LinearLayout layout;
    if (i1 % 2 == 0) {
      layout = rootView;
      int i3 = 92 / 0;
    } else {
      layout = rootView;
    }
    i2 += 45;
    mediaState = i2 % 128;
    int i3 = i2 % 2;
    return layout;
  }

  /**
   * Inflates with no parent, so the view is not attached. The counter steps around the call do not
   * change the returned binding.
   */
  public static OzLivenessSDKEnvironment inflate(LayoutInflater inflater) {
    int i = 2 % 2;
    int i1 = mediaState + 23;
    indexState = i1 % 128;
    int i2 = i1 % 2;
    OzLivenessSDKEnvironment binding = inflate(inflater, null, false);
    int i3 = mediaState + 35;
    indexState = i3 % 128;
    int i4 = i3 % 2;
    return binding;
  }

  private static OzLivenessSDKEnvironment inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    int i = 2 % 2;
    // Inflates with attachToRoot false and adds the view itself, so a parent can supply layout
    // params without the view being added twice. Passing attachToParent as true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_log, parent, false);
    if (attachToParent) {
      int i1 = mediaState + 41;
      indexState = i1 % 128;
      int i2 = i1 % 2;
      parent.addView(root);
    }
    // bind throws NullPointerException if any required child is missing, so a returned binding
    // always holds all three views.
    OzLivenessSDKEnvironment binding = bind(root);
    int i1 = mediaState + 83;
    indexState = i1 % 128;
    int i2 = i1 % 2;
    return binding;
  }

  /**
   * Decodes an obfuscated string and stores it in {@code target[0]}.
   */
  private static void decryptInto(int[] widths, int offset, String instance, String factor, Object[] target) {
    try {
      Object raw = factor;
      int i1 = 2 % 2;
      if (factor != null) {
        int i2 = stateA + 93;
        stateB = i2 % 128;
        int i3 = i2 % 2;
        // factor is read as ISO-8859-1 bytes, one byte per char. When factor is null, weights
        // stays null.
        raw = factor.getBytes("ISO-8859-1");
      }
      byte[] weights = (byte[]) raw;
      char[] key = instance != null ? instance.toCharArray() : null;
      DecodeCursor state = new DecodeCursor();
      // Each charTable entry goes through a method fetched from MethodCache, which is loaded on
      // the first miss. The mapped chars replace the table only for this call; charTable itself is
      // not changed.
      char[] hexChars = charTable;
      Throwable failure;
      decode: {
        if (hexChars != null) {
          int length = hexChars.length;
          char[] hexChars2 = new char[length];
          int i2 = 0;
          while (i2 < length) {
            int i3 = stateB + 107;
            stateA = i3 % 128;
            if (i3 % 2 != 0) {
              char c = hexChars[i2];
              char charValue;
              try {
                Object[] args = {(int) c};
                Object method = MethodCache.get(-90778401);
                if (method == null) {
                  int i4 = 2759 - TextUtils.getOffsetBefore("", 0);
                  char c1 = (char) (View.combineMeasuredStates(0, 0) + 63808);
                  int i5 = Color.red(0) + 35;
                  byte b = (byte) -1;
                  byte b1 = (byte) (b + 1);
                  method = MethodCache.load(i4, c1, i5, -1317954653, false, decryptString(b, b1, (byte) b1),
                          new Class[]{int.class});
                }
                charValue = (Character) ((Method) method).invoke(null, args);
              } catch (Throwable e) {
                failure = e;
                break decode;
              }
              hexChars2[i2] = charValue;
              i2 >>>= 1;
              continue;
            }
            char c = hexChars[i2];
            char charValue;
            try {
              Object[] args = {(int) c};
              Object method = MethodCache.get(-90778401);
              if (method == null) {
                int i4 = 2759 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
                char c1 = (char) (Color.green(0) + 63808);
                int i5 = TextUtils.getCapsMode("", 0, 0) + 35;
                byte b = (byte) -1;
                byte b1 = (byte) (b + 1);
                method = MethodCache.load(i4, c1, i5, -1317954653, false, decryptString(b, b1, (byte) b1),
                        new Class[]{int.class});
              }
              charValue = (Character) ((Method) method).invoke(null, args);
            } catch (Throwable e) {
              failure = e;
              break decode;
            }
            hexChars2[i2] = charValue;
            i2++;
          }
          int i3 = stateA + 73;
          stateB = i3 % 128;
          int i4 = i3 % 2;
          hexChars = hexChars2;
        }
        // keySeed goes through another cached method. The result, iKey, is subtracted from each
        // output char.
        int seed = keySeed;
        int iKey;
        try {
          Object[] args = {seed};
          Object method = MethodCache.get(156985973);
          iKey = (Integer) ((Method) (method == null
                  ? MethodCache.load((ViewConfiguration.getMinimumFlingVelocity() >> 16) + 204,
                  (char) (25867 - (KeyEvent.getMaxKeyCode() >> 16)), View.MeasureSpec.getMode(0) + 34,
                  1119626505, false, "", new Class[]{int.class}) : method)).invoke(null, args);
        } catch (Throwable e) {
          failure = e;
          break decode;
        }
        // reversed is set true in the static block and never changed, so this branch runs. Each
        // output char is the mapped table entry at (weights read back to front + offset), minus
        // iKey. The loop reaches its end only because the cached method, invoked with state,
        // advances the cursor index.
        if (reversed) {
          state.length = weights.length;
          char[] cArr = new char[state.length];
          state.index = 0;
          // the resolved method advances the cursor
          while (state.index < state.length) {
            cArr[state.index] = (char) (hexChars[weights[state.length - 1 - state.index] + offset] - iKey);
            try {
              Object[] args = new Object[2];
              args[1] = state;
              args[0] = state;
              Object method = MethodCache.get(-17208156);
              if (method == null) {
                int i2 = KeyEvent.getDeadChar(0, 0) + 827;
                char c = (char) ((byte) KeyEvent.getModifierMetaStateMask() + 13773);
                int i3 = 38 - (ViewConfiguration.getTapTimeout() >> 16);
                byte b = (byte) -1;
                byte b1 = (byte) -b;
                method = MethodCache.load(i2, c, i3, -1256315944, false, decryptString(b, b1, (byte) (b1 - 1)),
                        new Class[]{Object.class, Object.class});
              }
              ((Method) method).invoke(null, args);
            } catch (Throwable e) {
              failure = e;
              break decode;
            }
          }
          target[0] = new String(cArr);
          return;
        }
        // Reached only when reversed is false. It works like the branch above but indexes by key
        // chars minus offset.
        if (instantMode) {
          state.length = key.length;
          char[] cArr = new char[state.length];
          state.index = 0;
          // the resolved method advances the cursor
          while (state.index < state.length) {
            int i2 = stateB + 115;
            stateA = i2 % 128;
            int i3 = i2 % 2;
            cArr[state.index] = (char) (hexChars[key[state.length - 1 - state.index] - offset] - iKey);
            try {
              Object[] args = new Object[2];
              args[1] = state;
              args[0] = state;
              Object method = MethodCache.get(-17208156);
              if (method == null) {
                int i4 = View.MeasureSpec.getSize(0) + 827;
                char c = (char) (13771 - TextUtils.lastIndexOf("", '0', 0, 0));
                int i5 = TextUtils.indexOf("", '0', 0, 0) + 39;
                byte b = (byte) -1;
                byte b1 = (byte) -b;
                method = MethodCache.load(i4, c, i5, -1256315944, false, decryptString(b, b1, (byte) (b1 - 1)),
                        new Class[]{Object.class, Object.class});
              }
              ((Method) method).invoke(null, args);
            } catch (Throwable e) {
              failure = e;
              break decode;
            }
          }
          target[0] = new String(cArr);
          return;
        }
        // Reached only when both flags are false. Each step picks its formula by the parity of a
        // counter sum.
        state.length = widths.length;
        char[] cArr = new char[state.length];
        state.index = 0;
        while (state.index < state.length) {
          int i2 = stateA + 39;
          stateB = i2 % 128;
          int next;
          if (i2 % 2 == 0) {
            cArr[state.index] = (char) (hexChars[widths[state.length >>> 1 >>> state.index] << offset]
                    >> iKey);
            next = state.index - 1;
          } else {
            cArr[state.index] = (char) (hexChars[widths[state.length - 1 - state.index] - offset] - iKey);
            next = state.index + 1;
          }
          state.index = next;
        }
        target[0] = new String(cArr);
        return;
      }
      // Any failure inside the block jumps here. The cause is rethrown when present, which unwraps
      // the InvocationTargetException from Method.invoke so the mapped method's own exception
      // surfaces.
      Throwable cause = failure.getCause();
      if (cause != null) {
        throw cause;
      }
      throw failure;
    } catch (Throwable th) {
      // rethrowUnchecked lets checked throwables escape without a throws clause.
      throw rethrowUnchecked(th);
    }
  }

  /**
   * Set by initData from the static block before any other static setup runs.
   */
  private static byte[] dataBytes = null;
  private static int dataOffset = 0;

  // Builds a string from the byte table
  private static String decryptString(byte b, short s, int i) {
    // The output has i*4+1 bytes. The first is the start value, and each later byte adds the next
    // table entry, starting at index b+5, so the table must hold enough entries past that index.
    int i1 = b + 4;
    int i2 = s + 101;
    byte[] bArr = dataBytes;
    int i3 = i * 4;
    byte[] bArr2 = new byte[i3 + 1];
    int i4;
    if (bArr == null) {
      i4 = 0;
      i2 = i3 + i2;
    } else {
      i4 = 0;
    }
    while (true) {
      bArr2[i4] = (byte) i2;
      if (i4 == i3) {
        // String(byte[], int) with high byte 0 turns each byte into the char that has that byte as
        // its low 8 bits.
        return new String(bArr2, 0);
      }
      i4++;
      i1++;
      i2 += bArr[i1];
    }
  }

  static void initData() {
    dataBytes = new byte[]{};
    dataOffset = 118;
  }

  /**
   * These counters are stepped by several methods and kept in 0–127 by the % 128 steps. Only their
   * parity picks branches.
   */
  private static int stateA;
  private static int stateB;
  private static int mediaState;
  private static int indexState;
  private static char[] charTable;
  private static int keySeed;
  private static boolean instantMode;
  private static boolean reversed;

  static {
    // With indexState 1, the first getRoot call takes its returning branch. With reversed true,
    // decryptInto takes its first branch.
    initData();
    stateA = 0;
    stateB = 1;
    mediaState = 0;
    indexState = 1;
    charTable = new char[]{};
    keySeed = 1760824433;
    instantMode = true;
    reversed = true;
  }

  private static OzLivenessSDKEnvironment bind(View rootView) {
    int i = 2 % 2;
    int i1 = mediaState + 83;
    indexState = i1 % 128;
    int i2 = i1 % 2;
    int id;
    // id keeps the last id looked up, so on failure it names the first missing child.
    id = R.id.clearButton;
    Button clearButton = (Button) ViewBindings.findChildViewById(rootView, id);
    if (clearButton != null) {
      id = R.id.logText;
      TextView logText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (logText != null) {
        id = R.id.scrollView;
        ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
        if (scrollView != null) {
          return new OzLivenessSDKEnvironment((LinearLayout) rootView, clearButton, logText, scrollView);
        }
      }
    } else {
      // These counter steps do not affect which exception is thrown.
      int i3 = mediaState + 51;
      indexState = i3 % 128;
      int i4 = i3 % 2;
    }
    // getResourceName gives the package:type/name form of the missing id. It is appended to the
    // string decryptInto returns.
    String resourceName = rootView.getResources().getResourceName(id);
    int offset = 127 - TextUtils.getTrimmedLength("");
    Object[] result = new Object[1];
    // Widths and key are passed as null, so decryptInto reads only the factor bytes in its
    // reversed branch.
    decryptInto(null, offset, null,
        "",
        result);
    // The thrown message ends with the resource name, so a caller can see which view id was
    // missing.
    String message = ((String) result[0]).intern().concat(resourceName);
    throw new NullPointerException(message);
  }

  /**
   * Rethrows the given {@code throwable} without declaring it as a checked exception.
   *
   * @throws T always
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable)
      throws T {
    // T is inferred as RuntimeException at the call site, so checked throwables pass the compiler.
    // The RuntimeException return type lets callers write throw rethrowUnchecked(th), so the
    // compiler sees that path end.
    throw (T) throwable;
  }
}
