/*
 * Builds a selfie camera opener by resolving six collaborators from DependencyRegistry and passing
 * them to the UnicoCheckCameraOpenerSelfie constructor. Callers invoke the provider as a function,
 * usually through the shared companion instance. Lookups run each time an opener is built, so
 * registrations must exist before then.
 */
package io.unico.sdk.capture

// Counters that pick the branch taken in invoke()
private var branchCounter = 0
private var invokeCounter = 1
internal class SelfieCameraOpenerProvider : () -> UnicoCheckCameraOpenerSelfie {

    override fun invoke(): UnicoCheckCameraOpenerSelfie {
        return (invokeCounter + 17).let {
            branchCounter = it % 128
            if (it % 2 == 0) createSelfieCamera()
            else createSelfieCamera().also { throw NullPointerException() }
        }.also {
            (branchCounter + 27).let { next ->
                invokeCounter = next % 128
                if (next % 2 == 0) {
                    62 / 0
                }
            }
        }
    }

    /**
     * Each dependency is looked up by its KClass. A missing registration throws
     * NotImplementedError with that class's simple name, and an object of the wrong type fails the
     * cast with ClassCastException.
     */
    fun createSelfieCamera() = let {
        val loaderClass = UnicoCheckLoader::class

        val loaderInjectionClass = SelfieLoaderInjection::class

        val preparerClass = SelfieCameraPreparer::class

        val cameraInjectionClass = SelfieCameraInjection::class

        val resultLauncherClass = SelfieResultLauncher::class

        val progressHandlerClass = SelfieProgressHandler::class

        ((DependencyRegistry.resolve(loaderClass) ?: throw NotImplementedError("${loaderClass.simpleName}")) as UnicoCheckLoader)

            .let {


                // The loader resolved above comes first, and the rest are resolved in argument
                // order, so the first unregistered one stops construction.
                UnicoCheckCameraOpenerSelfie(
                    it,
                    ((DependencyRegistry.resolve(loaderInjectionClass)
                        ?: throw NotImplementedError("${loaderInjectionClass.simpleName}")) as SelfieLoaderInjection),
                    ((DependencyRegistry.resolve(preparerClass)
                        ?: throw NotImplementedError("${preparerClass.simpleName}")) as SelfieCameraPreparer),
                    ((DependencyRegistry.resolve(cameraInjectionClass)
                        ?: throw NotImplementedError("${cameraInjectionClass.simpleName}")) as SelfieCameraInjection),
                    ((DependencyRegistry.resolve(resultLauncherClass)
                        ?: throw NotImplementedError("${resultLauncherClass.simpleName}")) as SelfieResultLauncher),
                    ((DependencyRegistry.resolve(progressHandlerClass)
                        ?: throw NotImplementedError("${progressHandlerClass.simpleName}")) as SelfieProgressHandler)
                )
            }
    }

    companion object {
        @JvmField
        val instance=SelfieCameraOpenerProvider()

    }

}
