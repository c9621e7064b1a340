/*
 * Exposes a set of static entry points for Java callers and routes each one to a single
 * BridgeHandlerImpl held in delegate. The first access to the object runs
 * BridgeInitializer.initialize() before any of these calls. attach must run first; until then,
 * calls that return nothing have no effect. Until then, isActive, secondaryText, primaryText and
 * resolveLabel return null, and isEnabled and accepts return false.
 */
package io.unico.sdk.capture

// Forwards every call to the attached handler; does nothing while none is attached.
object CaptureBridge {

    /**
     * Set only by attach, and replaced by each later attach; calls made before that are not kept
     * or replayed.
     */
    private var delegate: BridgeHandlerImpl? = null

    init {
        // Runs once, when the object is first used, before any forwarded call or attach completes.
        BridgeInitializer.initialize()
    }

    @JvmStatic
    fun updateSize(width: Int, height: String) {
        delegate?.updateSize(width, height)
    }

    @JvmStatic
    fun updateRotation(rotation: Int) {
        delegate?.updateRotation(rotation)
    }

    @JvmStatic
    fun updateColors(rotation: Long, colorTextProgessBar: Long, colorStopRecordBar: Long) {
        delegate?.updateColors(rotation, colorTextProgessBar, colorStopRecordBar)
    }

    @JvmStatic
    fun updateSound(sound: String) {
        delegate?.updateSound(sound)
    }

    @JvmStatic
    fun setRetry(retry: Boolean) {
        delegate?.setRetry(retry)
    }

    /**
     * Returns null rather than false when no handler is attached, so Java callers need a null
     * check; isEnabled and accepts fall back to false instead.
     */
    @JvmStatic
    fun isActive(): Boolean? {
        return delegate?.isActive()
    }

    @JvmStatic
    fun resume() {
        delegate?.resume()
    }

    @JvmStatic
    fun release() {
        delegate?.release()
    }

    @JvmStatic
    fun hide() {
        delegate?.hide()
    }

    @JvmStatic
    fun setAnalizy() {
        delegate?.setAnalizy()
    }

    /**
     * The return type is inferred from the handler's resolveLabel and made nullable, and is null
     * when nothing is attached.
     */
    @JvmStatic
    fun resolveLabel(facingCamera: Boolean, sound: String?, resizeObserver: ResizeObserver?) = delegate?.resolveLabel(facingCamera, sound, resizeObserver)

    @JvmStatic
    fun applyActions(showActions: ActionsConfig) {
        delegate?.applyActions(showActions)
    }

    @JvmStatic
    fun applyVisibility(showActions: VisibilityConfig) {
        delegate?.applyVisibility(showActions)
    }

    @JvmStatic
    fun stop() {
        delegate?.stop()
    }

    @JvmStatic
    fun applyColor(color: ColorConfig) {
        delegate?.applyColor(color)
    }

    @JvmStatic
    fun reset() {
        delegate?.reset()
    }

    @JvmStatic
    fun applyColorState(enabled: Boolean?, color: ColorState) {
        delegate?.applyColorState(enabled, color)
    }

    @JvmStatic
    fun applyResize(resize: ResizeConfig) {
        delegate?.applyResize(resize)
    }

    @JvmStatic
    fun putValue(key: String, value: String) {
        delegate?.putValue(key, value)
    }

    @JvmStatic
    fun show() {
        delegate?.show()
    }

    @JvmStatic
    fun applyTheme(theme: IAcessoBioTheme) {
        delegate?.applyTheme(theme)
    }

    @JvmStatic
    fun isEnabled() = delegate?.isEnabled() ?: false

    @JvmStatic
    fun accepts(source: CaptureSource, key: String): Boolean {
        return delegate?.accepts(source, key) ?: false
    }

    @JvmStatic
    fun updateObserver(observer: Long) {
        delegate?.updateObserver(observer)
    }

    @JvmStatic
    fun secondaryText(): String? {
        return delegate?.secondaryText()
    }

    @JvmStatic
    fun primaryText(): String? {
        return delegate?.primaryText()
    }

    /**
     * The cast throws ClassCastException for any BridgeHandler that is not a BridgeHandlerImpl,
     * and delegate is left unchanged. Returning this lets callers chain calls after attach.
     */
    fun attach(config: BridgeHandler): CaptureBridge {
        delegate = config as BridgeHandlerImpl
        return this
    }
}
