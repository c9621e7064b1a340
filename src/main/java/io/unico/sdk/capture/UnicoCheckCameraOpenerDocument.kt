/*
 * Registers the shared function instance under the DocumentCameraOpenerInjection key on inject.
 */
package io.unico.sdk.capture

class UnicoCheckCameraOpenerDocument : SdkInjection {

    override fun inject() {
        ServiceLocator.register(DocumentCameraOpenerInjection::class, UnicoCheckCameraOpenerDocumentFunction.instance)
    }
}
