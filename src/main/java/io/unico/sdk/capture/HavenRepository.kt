package io.unico.sdk.capture

/** The repository over the Haven SDK that SensitivityProvider builds and [AutofillTypeProvider] resolves. */
interface HavenRepository
