/*
 * Dialog contract: show it with title, message, confirm label and confirm or cancel callbacks,
 * dismiss or close it, set options, and translate text.
 */
package io.unico.sdk.capture;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface Dialog {
    void show(Context context, String title, String message, String confirm, Function0<Unit> onConfirm, Function0<Unit> onCancel);
    void dismiss();

    void setOptions(DialogOptions options);
    String title();
    String translate(String text);

    void close();
}
