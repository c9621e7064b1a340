/*
 * Contract for a handler: boolean checks taking typed contexts (apply, dispatch, accept, remove),
 * nullable Boolean results from handle and isEnabledFor, listener registration, payload formatting
 * and resolving, a tag and name, and start, reset, active and ready calls.
 */
package io.unico.sdk.capture;

public interface CaptureEventHandler {
    boolean apply(ApplyContext context);

    boolean dispatch(DispatchContext context);

    Boolean handle(HandleContext context);

    Boolean isEnabledFor(String context);

    void register(ListenerRegistry.Listener listener);

    boolean accept(AcceptContext context);

    void log(String message);

    boolean remove(RemoveContext context);

    String format(OutgoingEventId outgoingEventId, String payload, AppendJob appendJob);

    String getTag();

    void setName(String value);

    void start();

    String resolve(String payload);

    boolean isActive();

    boolean isReady();

    void reset();
}
