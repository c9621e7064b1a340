/*
 * Declares two public compile-time integer constants and has no methods.
 */
package com.google.android.material.bottomappbar.wE.fznocffinctogfheefdnigc;

public final class bwwrlpwpwarjpjljrjuuqumblawuw {
    public static final int KJKQQQSRUP = 1255499145;
    public static final int XQSBBJJSAH = -30026667;
}
