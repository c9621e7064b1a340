package io.unico.sdk.capture;

/**
 * What a camera screen holds from its start until its onDestroy releases it.
 * Nothing in this tree acquires such a resource, so {@link #start} stays null unless a caller sets it.
 */
public final class CaptureResources {

    public static AutoCloseable start;

    private CaptureResources() {
    }

    public static void release(AutoCloseable resource) {
        if (resource == null) {
            return;
        }
        try {
            resource.close();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
