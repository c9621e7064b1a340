/*
 * Exposes bubble state and component, and Defaults supplies a null component for implementers
 * without one.
 */
package io.unico.sdk.capture;

public interface BubbleController {
    BubbleState getBubbleState();
    BubbleComponent getComponent();

    public final class Defaults {
        public static BubbleComponent getComponent(BubbleController _this) { return null; }
    }
}
