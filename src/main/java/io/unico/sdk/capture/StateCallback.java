/*
 * Declares a callback that receives a library state value together with a respond function, which
 * the implementer calls with a StateResponse.
 */
package io.unico.sdk.capture;

import com.jallelor.sdk.api.JalleLor;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface StateCallback {

    void onState(JalleLor.State state, Function1<? super StateResponse, Unit> respond);

}
